/*
 * Single-method callback invoked on dismissal.
 */
package feedback.ui;

public interface Dismissible {
    void onDismiss();
}
