// Stand-in for React Native (com.facebook.react): its native engine can not load here.
// Native modules registered here are found by getNativeModule; UI work runs on the main looper.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.common.LifecycleState;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> modules = new ConcurrentHashMap<>();
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> jsCalls = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends NativeModule> void registerNativeModule(Class<T> type, T module) {
        modules.put(type, module);
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        return (T) modules.get(type);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void runOnUiQueueThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** Moves the host to [state] and tells the listeners, as the engine does on activity changes. */
    public void onHostStateChanged(LifecycleState state) {
        lifecycleState = state;
        for (LifecycleEventListener listener : lifecycleListeners) {
            if (state == LifecycleState.RESUMED) listener.onHostResume();
            else listener.onHostPause();
        }
    }

    /** Calls into JavaScript are kept in order as {module, method, args} and read by [getJsCalls]. */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
            (proxy, method, args) -> {
                jsCalls.add(new Object[]{type.getSimpleName(), method.getName(), args});
                return null;
            });
    }

    public List<Object[]> getJsCalls() {
        return jsCalls;
    }
}
