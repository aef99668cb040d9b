/*
 * Static helpers write to the Android log under one fixed tag and prefix each message with the
 * caller's tag in parentheses. The error-level methods also post a LogEvent on the EventBus so
 * other code can react to failures. Verbose, debug, info and warning messages only reach the
 * Android log.
 */
package app.logging2;

import android.util.Log;

import db.EventBus;
import events.LogEvent;

public abstract class Logger {
    /**
     * For tag "Net" and message "timeout" this gives "(Net): timeout".
     */
    public static String formatMessage(String tag, String message) {
        return "(" + tag + "): " + message;
    }

    public static void logVerbose(String tag, String message) {
        Log.v("NOTIFEE", formatMessage(tag, message));
    }

    public static void logDebug(String tag, String message) {
        Log.d("NOTIFEE", formatMessage(tag, message));
    }

    public static void logInfo(String tag, String message) {
        Log.i("NOTIFEE", formatMessage(tag, message));
    }

    public static void logWarning(String tag, String message) {
        Log.w("NOTIFEE", formatMessage(tag, message));
    }

    public static void logError(String tag, String message) {
        Log.e("NOTIFEE", formatMessage(tag, message));
        // The event carries the raw message and tag, without the formatted prefix.
        EventBus.post(new LogEvent("error", tag, message));
    }

    public static void logErrorWithException(String tag, String message, Exception e) {
        Log.e("NOTIFEE", formatMessage(tag, message), e);

        EventBus.post(new LogEvent("error", tag, message, e));
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable t) {
        Log.e("NOTIFEE", formatMessage(tag, message), t);
        EventBus.post(new LogEvent("error", tag, message, t));
    }
}
