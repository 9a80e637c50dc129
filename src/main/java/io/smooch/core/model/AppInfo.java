/*
 * Gson-mapped, serializable holder for the app's settings, exposing only the gcmProject value read
 * from JSON.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInfo implements Serializable{

    @SerializedName(value="gcmProject")
    private String gcmProject;

    public String getGcmProject() {
        return gcmProject;
    }
}
