/*
 * Serializable, Gson-mapped chat message with author, content, receive time, role, actions and a
 * local delivery status. Identity rests on the server id when both messages have one, otherwise on
 * content. An equality check can copy an id from one message to the other, and Conversation.update
 * relies on this when it merges message lists.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.smooch.core.annotation.FieldTag;
import io.smooch.core.util.StringUtils;

public class Message implements Serializable {

    /**
     * Delivery and read states; a message with no stored status reports StatusUnread.
     */
    public enum MessageStatus {
        Unsent,
        SendingFailed,
        Sent,
        StatusUnread,
        StatusNotificationShown,
        StatusRead,
    }

    @SerializedName(value="_id")
    private String id;

    /**
     * Marked FieldTag, so GsonMarshallLayer leaves the status out of outgoing JSON while still
     * reading it when parsing.
     */
    @SerializedName(value="status")
    @FieldTag
    private MessageStatus status;

    @SerializedName(value="authorId")
    private String authorId;

    @SerializedName(value="mediaUrl")
    private String mediaUrl;

    @SerializedName(value="avatarUrl")
    private String avatarUrl;

    @SerializedName(value="name")
    private String name;

    @SerializedName(value="text")
    private String text;

    @SerializedName(value="received")
    private Double received;

    @SerializedName(value="role")
    private String role;

    @SerializedName(value="ruleId")
    private String ruleId;

    @SerializedName(value="actions")
    private List<ConversationAction> actions;

    public String getId() {
        return id;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    /**
     * Takes the server fields from another message but leaves status, mediaUrl and role as they
     * are; the actions list is shared by reference, not copied.
     */
    public void copyFrom(Message message) {
        this.id = message.id;
        this.actions = message.actions;
        this.authorId = message.authorId;
        this.avatarUrl = message.avatarUrl;
        this.name = message.name;
        this.text = message.text;
        this.received = message.received;
        this.ruleId = message.ruleId;
    }

    public void setReceived(Double received) {
        this.received = received;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Creates and keeps an empty list on the first call, so callers can add actions to the
     * returned list directly.
     */
    public List<ConversationAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<ConversationAction>();
        }
        return this.actions;
    }

    public void setText(String text){
        this.text = text;
    }

    public String getAuthorId() {
        return this.authorId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public String getName() {
        return this.name;
    }

    public String getText() {
        return this.text;
    }

    public Double getReceived() {
        return this.received;
    }

    /**
     * Stores StatusUnread when no status was set, so later reads return the same value.
     */
    public MessageStatus getStatus() {
        if (this.status == null) {
            this.status = MessageStatus.StatusUnread;
        }
        return this.status;
    }

    public String getRole() {
        return this.role;
    }

    /**
     * Can change either message, because a content match fills in the missing id. Both received
     * values must be non-null for a content match, so two id-less messages without a receive time
     * are equal only when they are the same object.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Message message = (Message) obj;
        // When both ids are known they decide alone, even if the text differs.
        if (this.id != null && message.id != null) {
            return this.id.equals(message.id);
        }

        // Without both ids, messages match on text, author and receive time; the known id is then shared
        if (StringUtils.equals(this.text, message.text) &&
                StringUtils.equals(this.authorId, message.authorId) &&
                this.received != null && message.received != null && this.received.equals(message.received)) {
            if (this.id == null && message.id != null) {
                this.id = message.id;
            }
            else if (this.id != null && message.id == null) {
                message.id = this.id;
            }
            return true;
        }

        return false;
    }

    /**
     * Uses only the id, so every id-less message hashes to 0.
     */
    @Override
    public int hashCode() {
        return this.id != null ? this.id.hashCode() : 0;
    }
}
