package feedback.ui;

/**
 * Passed to ComposeScreenFactory.create, which hands it to ComposeScreen unchanged.
 */
public enum ScreenshotAction {
    DELETE_SCREENSHOT,
    DELETE_FROM_GALLERY,
    MAX_SCREENSHOT_NUMBER;
}
