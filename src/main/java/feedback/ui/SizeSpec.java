/*
 * Size value that exposes a float scale and an integer dp.
 */
package feedback.ui;

public interface SizeSpec {
    float getScale();

    int getDp();
}
