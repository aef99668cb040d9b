/*
 * Builds a Screen from ScreenArgs; ComponentInjector supplies a SessionFactory in this role.
 */
package feedback.ui;

public interface ScreenBuilder {
    Screen buildScreen(ScreenArgs screenArgs);
}
