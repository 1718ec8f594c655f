/*
 * Stand-in for the Firebase Realtime Database client (no registry here serves it, and its server
 * can't be had). The database is a JSON tree in a local file: the system property
 * "firebase.database.file" names it, and it defaults to the sample tree stubs/database.json.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";
    public static final String DEFAULT_FILE = "stubs/database.json";

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(System.getProperty(FILE_PROPERTY, DEFAULT_FILE), path);
    }
}
