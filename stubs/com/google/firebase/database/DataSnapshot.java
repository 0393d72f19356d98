// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree.
package com.google.firebase.database;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(@NonNull String path) {
        List<String> segments = Arrays.asList(path.split("/"));
        return new DataSnapshot(segments.get(segments.size() - 1), Values.at(value, segments));
    }

    public Object getValue() {
        return Values.convert(value, Object.class);
    }

    /**
     * If the value cannot be converted, this throws IllegalArgumentException, where Firebase
     * throws DatabaseException.
     */
    public <T> T getValue(@NonNull Class<T> valueType) {
        return Values.convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
