/*
 * Event tracking contract: errors, events with optional parameters or a from-to range, screen
 * names, and a flush call.
 */
package feedback.ui;

import java.util.LinkedHashMap;

public interface EventTracker {
    void flush();

    void trackError(int code, String name);

    void trackEvent(int code, String name);

    void trackEventParams(int code, String name, LinkedHashMap params);

    void trackEventRange(int code, String name, int from, int to);

    void trackScreen(String name);
}
