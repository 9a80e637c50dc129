/*
 * Gson-mapped body of an init response carrying the app settings, the app user and the public
 * keys.
 */
package io.smooch.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppInitResponse implements Serializable{

    @SerializedName(value="app")
    private AppInfo app;

    @SerializedName(value="appUser")
    private AppUser appUser;

    @SerializedName(value="publicKeys")
    private PublicKeys publicKeys;

    public AppUser getAppUser() {
        return appUser;
    }

    /**
     * Copies app and appUser from the other response but keeps this object's publicKeys; the same
     * object references are shared, not copied.
     */
    public void update(AppInitResponse initResponse) {
        this.app = initResponse.app;
        this.appUser = initResponse.appUser;
    }

    public AppInfo getApp() {
        return this.app;
    }

    public PublicKeys getPublicKeys() {
        return this.publicKeys;
    }
}
