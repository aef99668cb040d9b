/*
 * Exposes the UserX recording SDK to React Native JavaScript as a native module named "UserX".
 * Most methods pass their arguments straight to the matching static UserX call. addEvent turns a
 * JavaScript map into a map of strings first. The three value getters run synchronously, so
 * JavaScript receives their return value directly. Methods that take a view id queue a UIBlock on
 * the UIManagerModule, so the React view tag is resolved to a native View only after pending UI
 * operations have been applied.
 */
package pro.userx;

import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.HashMap;

import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.NativeViewHierarchyManager;

public class UserXModule extends ReactContextBaseJavaModule {

    public UserXModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through this registered name.
        return "UserX";
    }

    @ReactMethod
    public static void addEvent(String name) {
        UserX.addEvent(name);
    }

    @ReactMethod
    public static void addEvent(String name, ReadableMap params) {
        // A null map falls back to the name-only event instead of sending an empty parameter map.
        if (params == null) {
            UserX.addEvent(name);
            return;
        }
        // Each value is flattened with String.valueOf. React Native numbers arrive as Double, so
        // {count: 3} becomes "count" -> "3.0". A null value becomes "null", and nested maps or
        // arrays become their toString form.
        HashMap<String, Object> tempMap = params.toHashMap();
        HashMap<String, String> tempParams = new HashMap<>();
        for (String k : tempMap.keySet()) {
            tempParams.put(k, String.valueOf(tempMap.get(k)));
        }
        UserX.addEvent(name, tempParams);
    }

    /**
     * These blocking methods run on the JavaScript thread and hold it until UserX returns.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public static String getSessionUrl() {
        return UserX.getSessionUrl();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public static String getUserId() {
        return UserX.getUserId();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public static boolean isFullVideoRecording() {
        return UserX.isFullVideoRecording();
    }

    @ReactMethod
    public static void setCatchExceptions(boolean enabled) {
        UserX.setCatchExceptions(enabled);
    }

    @ReactMethod
    public static void setHighVideoQuality() {
        UserX.setHighVideoQuality();
    }

    @ReactMethod
    public static void setKeyboardRenderingEnabled(boolean val) {
        UserX.setKeyboardRenderingEnabled(val);
    }

    @ReactMethod
    public static void setLowVideoQuality() {
        UserX.setLowVideoQuality();
    }

    @ReactMethod
    public static void setMaxSpaceSize(int size) {
        UserX.setMaxSpaceSize(size);
    }

    @ReactMethod
    public static void setMediumVideoQuality() {
        UserX.setMediumVideoQuality();
    }

    @ReactMethod
    public static void setScrollRenderingEnabled(boolean flag) {
        UserX.setScrollRenderingEnabled(flag);
    }

    @ReactMethod
    public static void setUserId(String userId) {
        UserX.setUserId(userId);
    }

    @ReactMethod
    public static void startScreenRecording() {
        UserX.startScreenRecording();
    }

    @ReactMethod
    public static void stopScreenRecording() {
        UserX.stopScreenRecording();
    }

    @ReactMethod
    public void addScreenName(String name) {
        UserX.addScreenName(name);
    }

    @ReactMethod
    public void hideSensitiveView(final int viewId) {
        // resolveView throws when no view has this tag, for example after it was unmounted. The
        // catch drops that case, and the null check skips a missing view.
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(viewId);
                    if (view != null) {
                        UserX.addSensitiveView(view);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @ReactMethod
    public void setGoogleMapView(final int viewId, int reserved) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(viewId);
                    if (view != null) {
                        UserX.setGoogleMap(view);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Clearing every registered sensitive view is what "show all" means here.
     */
    @ReactMethod
    public void showAllSensitiveViews() {
        UserX.removeAllSensitiveViews();
    }

    @ReactMethod
    public void showSensitiveView(final int viewId) {
        getReactApplicationContext().getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
            @Override
            public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                try {
                    View view = nativeViewHierarchyManager.resolveView(viewId);
                    if (view != null) {
                        UserX.removeSensitiveView(view);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @ReactMethod
    public void start(String track, boolean recording) {
        // The text change watcher setting is applied after init on every start, so it ends up
        // disabled whatever init set.
        UserX.init(track, recording);
        UserX.setTextChangeWatchersEnabled(false);
    }
}
