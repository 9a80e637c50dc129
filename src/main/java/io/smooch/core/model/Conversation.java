/*
 * Gson-mapped conversation holding its id, participant id lists, unread count and messages; update
 * merges a newer copy into this one.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Conversation implements Serializable {

    @SerializedName(value = "_id")
    private String id;

    @SerializedName(value = "messages")
    private List<Message> messages;

    @SerializedName(value = "appUsers")
    private List<String> appUsers;

    @SerializedName(value = "appMakers")
    private List<String> appMakers;

    @SerializedName(value = "unreadCount")
    private int unreadCount;

    public String getId() {
        return id;
    }

    /**
     * Copies the id and participant lists but not unreadCount. When messages already exist, each
     * incoming one is appended in order unless contains finds an equal one through Message.equals,
     * which can also pass a missing id to the local message. Otherwise the incoming list, possibly
     * null, replaces the local one.
     */
    public void update(Conversation conversation) {
        this.id = conversation.id;
        this.appUsers = conversation.appUsers;
        this.appMakers = conversation.appMakers;

        if (this.messages != null && !this.messages.isEmpty()) {
            for (Message message : conversation.getMessages()) {
                if (!this.messages.contains(message)) {
                    this.messages.add(message);
                }
            }
        }
        else {
            this.messages = conversation.messages;
        }
    }

    /**
     * Lazily creates an empty list, so this never returns null.
     */
    public List<Message> getMessages() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
