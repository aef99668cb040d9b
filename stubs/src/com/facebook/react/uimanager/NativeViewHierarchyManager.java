// Stand-in for React Native (com.facebook.react): its native engine can not load here.
// Holds the views by their React tag.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;

public class NativeViewHierarchyManager {
    private final SparseArray<View> views = new SparseArray<>();

    public void addView(int tag, View view) {
        views.put(tag, view);
    }

    public View resolveView(int tag) {
        View view = views.get(tag);
        if (view == null) throw new IllegalViewOperationException("Trying to resolve view with tag " + tag + " which doesn't exist");
        return view;
    }

    public static class IllegalViewOperationException extends RuntimeException {
        public IllegalViewOperationException(String message) {
            super(message);
        }
    }
}
