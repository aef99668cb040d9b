/*
 * The three screenshot cases that can be passed to ComposeScreenFactory.create.
 */
package feedback.ui;

public enum ScreenshotAction {
    ACCESS_MEDIA_REQUIRED,
    TAKE_SCREENSHOT_PERMISSION_REQUIRED,
    TAKE_SCREENSHOT_SYSTEM_WARNING;
}
