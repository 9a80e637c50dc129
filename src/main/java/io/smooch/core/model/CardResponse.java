/*
 * Gson-mapped response wrapper holding a single payment card under the card key.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CardResponse implements Serializable {

    @SerializedName(value="card")
    private PaymentCard card;

    public PaymentCard getCard() {
        return card;
    }
}
