/*
 * Gson-mapped summary of a payment card, holding only the last4 and brand strings read from JSON.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentCard implements Serializable {

    @SerializedName(value="last4")
    private String last4;

    @SerializedName(value="brand")
    private String brand;

    public String getLast4() {
        return last4;
    }

    public String getBrand() {
        return brand;
    }
}
