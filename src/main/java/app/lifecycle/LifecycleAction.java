/*
 * Three lifecycle choices: run on start, run on resume, or skip.
 */
package app.lifecycle;

public enum LifecycleAction {
    ON_START,
    ON_RESUME,
    SKIP
}
