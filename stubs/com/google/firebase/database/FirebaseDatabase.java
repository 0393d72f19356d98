// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served
// here): one JSON-like tree in memory for the life of the process, shared by every reference.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Inner nodes are maps by child key; leaves are Strings, Longs, Doubles and Booleans. */
    private final Map<String, Object> root = new TreeMap<>();
    private final Set<ValueEventListener> pending = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        return Values.at(root, path);
    }

    /** Puts the value at the path; null removes the node and the parents that it leaves empty. */
    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
            return;
        }
        Object parent = read(path.subList(0, path.size() - 1));
        if (!(parent instanceof Map)) {
            if (value == null) {
                return;
            }
            parent = new TreeMap<String, Object>();
            write(path.subList(0, path.size() - 1), parent);
        }
        String key = path.get(path.size() - 1);
        if (value != null) {
            ((Map<String, Object>) parent).put(key, value);
        } else {
            ((Map<String, Object>) parent).remove(key);
            if (((Map<String, Object>) parent).isEmpty()) {
                write(path.subList(0, path.size() - 1), null);
            }
        }
    }

    /** Keys made later sort after keys made earlier. */
    synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format("-K%015d", lastPushTime);
    }

    /** Answers later on the main thread, as the server's reply would arrive. */
    void deliverOnce(final Query query, final ValueEventListener listener) {
        synchronized (this) {
            pending.add(listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean stillWanted;
                synchronized (FirebaseDatabase.this) {
                    stillWanted = pending.remove(listener);
                }
                if (stillWanted) {
                    listener.onDataChange(query.snapshot());
                }
            }
        });
    }

    synchronized void cancel(ValueEventListener listener) {
        pending.remove(listener);
    }
}
