/*
 * Gson-mapped holder for a single id read from the id key.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdHolder implements Serializable {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
