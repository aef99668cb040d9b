// Stand-in for the UserX analytics SDK (pro.userx.UserX), which no registry serves: it keeps what the app tells it
// (user id, screens, events, masked views, recording settings) in memory and records or uploads nothing.
package pro.userx;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class UserX {
    public enum VideoQuality { LOW, MEDIUM, HIGH }

    private static final Set<View> sensitiveViews = Collections.newSetFromMap(new WeakHashMap<>());
    private static final List<String> screens = new ArrayList<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    private static String apiKey;
    private static String userId;
    private static boolean recording;
    private static boolean catchExceptions;
    private static boolean keyboardRendering;
    private static boolean scrollRendering;
    private static boolean textChangeWatchers = true;
    private static int maxSpaceSize;
    private static VideoQuality videoQuality = VideoQuality.MEDIUM;
    private static View googleMap;

    private UserX() {
    }

    public static synchronized void init(String key, boolean recordingEnabled) {
        apiKey = key;
        recording = recordingEnabled;
    }

    public static synchronized void addEvent(String name) {
        addEvent(name, new HashMap<>());
    }

    public static synchronized void addEvent(String name, HashMap<String, String> params) {
        Map<String, String> event = new HashMap<>(params);
        event.put("event", name);
        events.add(event);
    }

    public static synchronized void addScreenName(String name) {
        screens.add(name);
    }

    /** No session goes to a server here, so there is no session page to link to. */
    public static String getSessionUrl() {
        return null;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized boolean isFullVideoRecording() {
        return recording;
    }

    public static synchronized void startScreenRecording() {
        recording = true;
    }

    public static synchronized void stopScreenRecording() {
        recording = false;
    }

    public static synchronized void setCatchExceptions(boolean enabled) {
        catchExceptions = enabled;
    }

    public static synchronized void setKeyboardRenderingEnabled(boolean enabled) {
        keyboardRendering = enabled;
    }

    public static synchronized void setScrollRenderingEnabled(boolean enabled) {
        scrollRendering = enabled;
    }

    public static synchronized void setTextChangeWatchersEnabled(boolean enabled) {
        textChangeWatchers = enabled;
    }

    public static synchronized void setMaxSpaceSize(int size) {
        maxSpaceSize = size;
    }

    public static synchronized void setLowVideoQuality() {
        videoQuality = VideoQuality.LOW;
    }

    public static synchronized void setMediumVideoQuality() {
        videoQuality = VideoQuality.MEDIUM;
    }

    public static synchronized void setHighVideoQuality() {
        videoQuality = VideoQuality.HIGH;
    }

    public static synchronized void addSensitiveView(View view) {
        sensitiveViews.add(view);
    }

    public static synchronized void removeSensitiveView(View view) {
        sensitiveViews.remove(view);
    }

    public static synchronized void removeAllSensitiveViews() {
        sensitiveViews.clear();
    }

    public static synchronized boolean isSensitive(View view) {
        return sensitiveViews.contains(view);
    }

    public static synchronized void setGoogleMap(View view) {
        googleMap = view;
    }
}
