// Stand-in for part of react-native-keyboard-controller, whose fragments are under keyboard/; no Maven registry serves it.
package com.reactnativekeyboardcontroller;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
