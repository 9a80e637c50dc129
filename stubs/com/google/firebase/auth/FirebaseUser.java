// Stand-in for Firebase Auth's FirebaseUser.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid, email, displayName, photoUrl;

    FirebaseUser(String uid, String email, String displayName, String photoUrl) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
