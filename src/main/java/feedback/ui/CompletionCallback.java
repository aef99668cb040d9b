/*
 * Single-method callback invoked when an operation completes.
 */
package feedback.ui;

public interface CompletionCallback {
    void onComplete();
}
