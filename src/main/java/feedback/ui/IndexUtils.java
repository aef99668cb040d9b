/*
 * Returns the argument minus one; for zero, throw null raises a NullPointerException.
 */
package feedback.ui;

public abstract class IndexUtils {
    public static int decrement(int i) {
        if (i != 0) {
            return i - 1;
        }
        throw null;
    }
}
