// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.uimanager;

public interface UIBlock {
    void execute(NativeViewHierarchyManager nativeViewHierarchyManager);
}
