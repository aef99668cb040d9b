/*
 * Screen settings with an enabled flag and a title.
 */
package feedback.ui;

public interface ScreenConfig {
    ScreenSettings getSettings();

    boolean isEnabled();

    String getTitle();
}
