/*
 * Gson-mapped response pairing a message with its conversation; either field is null when its key
 * is absent from the JSON.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageResponse implements Serializable {

    @SerializedName(value="message")
    private Message message;

    @SerializedName(value="conversation")
    private Conversation conversation;

    public Message getMessage() {
        return message;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
