/*
 * Stand-in for the Firebase Realtime Database client: what onCancelled receives when the local
 * database file can't be read (see FirebaseDatabase). The app reads nothing from it.
 */
package com.google.firebase.database;

/**
 * Carries no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {

    DatabaseError() {
    }
}
