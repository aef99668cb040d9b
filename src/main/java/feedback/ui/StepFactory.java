/*
 * Creates a ScreenshotPreviewDialog from step data and a list.
 */
package feedback.ui;

import java.util.List;

public interface StepFactory {
    ScreenshotPreviewDialog create(StepData stepData, List list);
}
