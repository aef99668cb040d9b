// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean getBoolean(int index);

    double getDouble(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ArrayList<Object> toArrayList();
}
