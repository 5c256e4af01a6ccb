/*
 * Stand-in for the Firebase Realtime Database query (see FirebaseDatabase): it reads its node from
 * the local JSON file and hands it to value and child listeners on the main thread; a listener
 * removed before its turn gets nothing.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class Query {
    final String path;
    private final Set<Object> listeners = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    Query(String path) {
        this.path = path;
    }

    // Value and child delivery stay apart: FirebaseUI's FirebaseArray implements both listener
    // types and is added once as each, so the add method, not the listener's type, says which.
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                Object node;
                try {
                    node = read();
                } catch (DatabaseException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(new DatabaseReference(path), node));
            }
        });
        return listener;
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        listeners.add(listener);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) return;
                Object node;
                try {
                    node = read();
                } catch (DatabaseException e) {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                    return;
                }
                if (!(node instanceof JSONObject)) return;
                // Children come in the order of their keys, each with the key before it.
                TreeSet<String> keys = new TreeSet<>();
                for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) keys.add(it.next());
                String previousKey = null;
                for (String key : keys) {
                    DatabaseReference child = new DatabaseReference(path).child(key);
                    listener.onChildAdded(new DataSnapshot(child, ((JSONObject) node).opt(key)), previousKey);
                    previousKey = key;
                }
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        listeners.remove(listener);
    }

    /** The value at this path in the file: a JSONObject, a plain value, or null when absent. */
    private Object read() {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null) throw new DatabaseException("No database file: set " + FirebaseDatabase.FILE_PROPERTY);
        try (InputStream in = new FileInputStream(new File(file))) {
            byte[] bytes = new byte[(int) new File(file).length()];
            int read = 0;
            while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
            Object node = new JSONObject(new String(bytes, "UTF-8"));
            for (String segment : path.split("/")) {
                if (segment.isEmpty()) continue;
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
            }
            return node;
        } catch (Exception e) {
            throw new DatabaseException("Cannot read " + file + ": " + e.getMessage());
        }
    }
}
