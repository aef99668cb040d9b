/*
 * Callbacks for start, stop and pause lifecycle events.
 */
package feedback.ui;

public interface LifecycleCallbacks {
    void onStart();

    void onStop();

    void onPause();
}
