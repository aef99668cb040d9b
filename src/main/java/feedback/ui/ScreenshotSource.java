/*
 * Supplies a Bitmap on request; ScreenFactory passes one to Screen.
 */
package feedback.ui;

import android.graphics.Bitmap;

public interface ScreenshotSource {
    Bitmap getBitmap();
}
