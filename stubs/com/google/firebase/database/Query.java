// Stand-in for Firebase Realtime Database's Query: the children of a node, filtered on one child's
// value, read from the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderKey;
    private final Object equalValue;

    Query(FirebaseDatabase database, List<String> path, String orderKey, Object equalValue) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderKey = orderKey;
        this.equalValue = equalValue;
    }

    /**
     * Children are not sorted by this child's value here, as Firebase sorts them; they keep the
     * order of their keys.
     */
    public Query orderByChild(@NonNull String key) {
        return new Query(database, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value);
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.deliverOnce(this, listener);
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.cancel(listener);
    }

    /** The last segment of the path; null at the root. */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object value = Values.copy(database.read(path));
        if (orderKey == null || !(value instanceof Map)) {
            return new DataSnapshot(key(), value);
        }
        Map<String, Object> matches = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            Object childValue = Values.at(child.getValue(), Arrays.asList(orderKey.split("/")));
            // A null value keeps every child here; Firebase keeps only the children where this
            // child is missing.
            if (equalValue == null || equalValue.equals(childValue)) {
                matches.put(child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(key(), matches.isEmpty() ? null : matches);
    }
}
