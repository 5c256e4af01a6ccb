/*
 * Stand-in for the Firebase Realtime Database snapshot (see FirebaseDatabase): a node's value,
 * given as a plain value or as a model class filled from a JSON object by its field names.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        if (!(value instanceof JSONObject)) return (T) (type == String.class ? value.toString() : value);
        try {
            T model = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object fieldValue = ((JSONObject) value).opt(field.getName());
                if (fieldValue == null || Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                field.set(model, new DataSnapshot(ref.child(field.getName()), fieldValue).getValue(field.getType()));
            }
            return model;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException("Cannot convert " + getKey() + " to " + type.getName() + ": " + e);
        }
    }
}
