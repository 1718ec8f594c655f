/*
 * Stand-in for the Firebase Realtime Database client: a path into the JSON tree of the local
 * database file (see FirebaseDatabase).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String file;
    private final String path;

    DatabaseReference(String file, String path) {
        this.file = file;
        this.path = path;
    }

    /**
     * Reads the file once and reports the subtree at this path later on the main thread, as the
     * real client does; a missing or unreadable file is reported to onCancelled.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        DataSnapshot snapshot;
        // This stub reads the file on the calling thread. Firebase returns at once and reads in
        // the background.
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            snapshot = new DataSnapshot(JsonParser.parseReader(reader));
            for (String key : path.split("/")) {
                if (!key.isEmpty()) snapshot = snapshot.child(key);
            }
        } catch (IOException | RuntimeException e) {
            mainThread.post(() -> listener.onCancelled(new DatabaseError()));
            return;
        }
        DataSnapshot result = snapshot;
        mainThread.post(() -> listener.onDataChange(result));
    }
}
