/*
 * Single callback that receives log message text as a plain string.
 */
package app.lifecycle;

public interface LogListener {
    void uxFbOnLog(String message);
}
