// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the tree; toString gives it.
package com.google.firebase.database;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String key) {
        return new DatabaseReference(path + "/" + key);
    }

    /**
     * Gives only the path, unlike Firebase, whose toString gives the full URL.
     */
    @Override
    public String toString() {
        return path.isEmpty() ? "/" : path;
    }
}
