/*
 * Stand-in for the Firebase Realtime Database client: one node of the JSON tree read from the
 * local database file (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    /** The node under key; an absent key gives a node whose value is null. */
    public DataSnapshot child(String key) {
        // A key holding a slash is looked up as one literal key in this stub. Firebase instead
        // treats "a/b" as a deeper relative path.
        if (value.isJsonObject()) return new DataSnapshot(value.getAsJsonObject().get(key));
        if (value.isJsonArray() && key.matches("\\d+")) {
            JsonArray array = value.getAsJsonArray();
            int index = Integer.parseInt(key);
            if (index < array.size()) return new DataSnapshot(array.get(index));
        }
        return new DataSnapshot(null);
    }

    /** The child nodes: an object's values, or a list's items, in order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                children.add(new DataSnapshot(entry.getValue()));
            }
        } else if (value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                if (!item.isJsonNull()) children.add(new DataSnapshot(item));
            }
        }
        return children;
    }

    /** The value as String, Long, Double, Boolean, Map or List; null for an absent node. */
    public Object getValue() {
        if (value.isJsonNull()) return null;
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            double number = primitive.getAsDouble();
            return number == Math.rint(number) ? (Object) primitive.getAsLong() : (Object) number;
        }
        return GSON.fromJson(value, value.isJsonObject() ? Map.class : List.class);
    }

    /** Maps this node onto the fields of a model class; null for an absent node. */
    public <T> T getValue(Class<T> valueType) {
        return value.isJsonNull() ? null : GSON.fromJson(value, valueType);
    }
}
