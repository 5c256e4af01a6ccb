/*
 * Stand-in for the Firebase Realtime Database, which needs Google's servers. The tree is a local
 * JSON file named by the system property "firebase.database.file"; it is read again each time a
 * listener is added, and listeners get their values on the main thread, as with the real one.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
