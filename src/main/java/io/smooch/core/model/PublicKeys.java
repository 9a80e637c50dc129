/*
 * Gson-mapped set of public keys, of which only the stripe key is read.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublicKeys implements Serializable {

    @SerializedName(value="stripe")
    private String stripe;

    public String getStripe() {
        return stripe;
    }
}
