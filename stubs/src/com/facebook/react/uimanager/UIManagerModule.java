// Stand-in for React Native (com.facebook.react): its native engine can not load here.
// UI blocks run on the main looper against the one view hierarchy.
package com.facebook.react.uimanager;

import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;

public class UIManagerModule implements NativeModule {
    private final NativeViewHierarchyManager hierarchy = new NativeViewHierarchyManager();

    @Override
    public String getName() {
        return "UIManager";
    }

    public NativeViewHierarchyManager getNativeViewHierarchyManager() {
        return hierarchy;
    }

    public void addUIBlock(UIBlock block) {
        new Handler(Looper.getMainLooper()).post(() -> block.execute(hierarchy));
    }
}
