/*
 * Static method with an empty body; calling it has no effect.
 */
package feedback.ui;

public abstract class NoOpHelper {
    public static void noOp() {
    }
}
