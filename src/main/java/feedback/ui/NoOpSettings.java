/*
 * ScreenConfig that reports enabled but returns null settings and a null title, so callers must
 * null-check both.
 */
package feedback.ui;

public final class NoOpSettings implements ScreenConfig {
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public ScreenSettings getSettings() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
