// Part of the stand-in for Firebase Realtime Database: turns the app's values into tree nodes
// and tree nodes back into the app's classes.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    /** Strings, numbers and Booleans stay leaves; maps, beans (getters) and public fields become nodes. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    // Keys of any type are turned into strings here; Firebase throws on a map
                    // whose keys are not strings.
                    put(node, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else {
                for (Method method : value.getClass().getMethods()) {
                    String name = propertyName(method, method.getName().startsWith("is") ? "is" : "get");
                    if (name != null && method.getParameterTypes().length == 0 && !name.equals("class")) {
                        put(node, name, method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        put(node, field.getName(), field.get(value));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** "getNameDriver" and "setNameDriver" both give "nameDriver"; null when the prefix is missing. */
    static String propertyName(Method method, String prefix) {
        String name = method.getName();
        if (!name.startsWith(prefix) || name.length() == prefix.length() || Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        // Only the first letter is lowered here, so getURL gives uRL; Firebase lowers every
        // leading capital and gives url.
        return Character.toLowerCase(name.charAt(prefix.length())) + name.substring(prefix.length() + 1);
    }

    /** The node under the given child keys, or null where one of them is missing. */
    static Object at(Object node, Iterable<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A deep copy, so that a snapshot does not change with later writes. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** Converts a node to the type asked for: numbers to the type's width, maps to beans through their setters. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == Double.class || type == double.class) {
            return (T) Double.valueOf(((Number) node).doubleValue());
        }
        if (type == Float.class || type == float.class) {
            return (T) Float.valueOf(((Number) node).floatValue());
        }
        if (type == Long.class || type == long.class) {
            return (T) Long.valueOf(((Number) node).longValue());
        }
        // Values outside int range wrap here, so 4294967297 becomes 1; Firebase throws for them.
        if (type == Integer.class || type == int.class) {
            return (T) Integer.valueOf(((Number) node).intValue());
        }
        if (type == Boolean.class || type == boolean.class || type.isInstance(node) && !(node instanceof Map)) {
            return (T) node;
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Cannot convert " + node.getClass().getName() + " to " + type.getName());
        }
        if (type.isAssignableFrom(HashMap.class)) {
            return (T) new HashMap<>((Map<String, Object>) node);
        }
        try {
            T bean = type.getConstructor().newInstance();
            Map<?, ?> children = (Map<?, ?>) node;
            // Only setters are filled here; Firebase also fills public fields, which toTree writes
            // but this never reads back.
            for (Method method : type.getMethods()) {
                String name = propertyName(method, "set");
                if (name != null && method.getParameterTypes().length == 1 && children.containsKey(name)) {
                    method.invoke(bean, convert(children.get(name), method.getParameterTypes()[0]));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert to " + type.getName(), e);
        }
    }
}
