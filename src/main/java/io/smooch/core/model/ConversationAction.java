/*
 * Gson-mapped action attached to a message: its id, label text, type, uri, state, and an amount
 * with a currency. Only the state can be changed after parsing.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConversationAction implements Serializable {

    @SerializedName(value = "_id")
    private String id;

    @SerializedName(value = "text")
    private String text;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "uri")
    private String uri;

    @SerializedName(value = "state")
    private String state;

    /**
     * A primitive long, so JSON without an amount leaves it at 0.
     */
    @SerializedName(value = "amount")
    private long amount;

    @SerializedName(value = "currency")
    private String currency;

    public String getId() {
        return this.id;
    }

    /**
     * Changes the state on this object only.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getText() {
        return this.text;
    }

    public long getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getState() {
        return this.state;
    }

    public String getType() {
        return this.type;
    }

    public String getUri() {
        return this.uri;
    }
}
