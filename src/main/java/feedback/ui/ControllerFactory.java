/*
 * Creates a Controller from a screenshot action and a no-argument callback.
 */
package feedback.ui;

import kotlin.jvm.functions.Function0;

public interface ControllerFactory {
    Controller create(ScreenshotAction screenshotAction, Function0 function0);
}
