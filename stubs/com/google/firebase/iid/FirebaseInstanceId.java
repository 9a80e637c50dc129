// Stand-in for Firebase Instance ID: one id for the install and one push token, both made once and
// kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private static String kept(String key, String fresh) {
        SharedPreferences p = ActivityThread.currentApplication()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String value = p.getString(key, null);
        if (value == null) {
            value = fresh;
            p.edit().putString(key, value).apply();
        }
        return value;
    }

    public String getId() {
        return kept("id", UUID.randomUUID().toString().replace("-", "").substring(0, 22));
    }

    public String getToken() {
        return kept("token", getId() + ":" + UUID.randomUUID().toString().replace("-", ""));
    }
}
