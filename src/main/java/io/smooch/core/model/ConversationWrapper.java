/*
 * Gson-mapped wrapper whose only content is the conversation held under the conversation key.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationWrapper implements Serializable {

    @SerializedName(value="conversation")
    private Conversation conversation;

    public Conversation getConversation() {
        return this.conversation;
    }
}
