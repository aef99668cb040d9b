/*
 * Exposes one int value through a single getter.
 */
package feedback.ui;

public interface IntValueHolder {
    int getIntValue();
}
