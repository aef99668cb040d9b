// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
