// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushNull();

    void pushMap(ReadableMap value);
}
