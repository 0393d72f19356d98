// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// FirebaseDatabase.
package com.google.firebase.database;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        this(database, new ArrayList<String>(), path);
    }

    private DatabaseReference(FirebaseDatabase database, List<String> parent, String path) {
        super(database, append(parent, path), null, null);
    }

    private static List<String> append(List<String> parent, String path) {
        List<String> segments = new ArrayList<>(parent);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    public DatabaseReference child(@NonNull String path) {
        return new DatabaseReference(database, this.path, path);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return key();
    }

    /**
     * Writes at once and returns a task that is already finished; Firebase finishes it only after
     * the server accepts the write.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, Values.toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
