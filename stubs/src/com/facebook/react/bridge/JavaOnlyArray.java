// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Holds only booleans, numbers, strings, nulls and maps: React Native's arrays also have
 * pushArray, getArray, getInt and getType, which this stub lacks.
 */
public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }
    @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
    @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<>();
        for (Object value : values) {
            result.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return result;
    }

    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    @Override public void pushInt(int value) { values.add(value); }
    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushNull() { values.add(null); }
    @Override public void pushMap(ReadableMap value) { values.add(value); }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
