// Stand-in for Firebase Realtime Database's FirebaseDatabase: hands out references into the tree
// that FirebaseRecyclerAdapter reads from the JSON file named by the "firebase.database" property.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private boolean persistenceEnabled;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the flag; Firebase throws when this is called after the database is in use.
     */
    public void setPersistenceEnabled(boolean enabled) {
        persistenceEnabled = enabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
