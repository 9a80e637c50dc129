// Stand-in for Firebase Auth's FirebaseAuth: signs in the user that a Google ID token names (uid =
// its "sub" claim) and keeps that user in the app's SharedPreferences across starts.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Application app;
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application app = ActivityThread.currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences p = prefs();
        String uid = p.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid, p.getString("email", null),
                p.getString("name", null), p.getString("photo", null));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void tell(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    /**
     * Unlike Firebase, which checks the token with its servers and gives the user its own uid,
     * this stub only reads the token's claims on the device and uses its sub claim as the uid. A
     * token that can't be read, or has no sub, gives a failed task.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject claims;
        try {
            claims = GoogleSignInApi.claims(credential.idToken);
            if (GoogleSignInApi.claim(claims, "sub") == null) throw new IllegalArgumentException("no sub claim");
        } catch (RuntimeException e) {
            return new Task<>(null, new Exception("The ID token can't be read", e));
        }
        prefs().edit().putString("uid", GoogleSignInApi.claim(claims, "sub")).putString("email", GoogleSignInApi.claim(claims, "email"))
                .putString("name", GoogleSignInApi.claim(claims, "name")).putString("photo", GoogleSignInApi.claim(claims, "picture")).apply();
        for (AuthStateListener l : listeners) tell(l);
        return new Task<>(new AuthResult(getCurrentUser()), null);
    }

    public void signOut() {
        prefs().edit().clear().apply();
        for (AuthStateListener l : listeners) tell(l);
    }
}
