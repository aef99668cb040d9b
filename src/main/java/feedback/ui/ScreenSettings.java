package feedback.ui;

import android.graphics.Bitmap;

/**
 * The picture that a screen shows: where it comes from and, once loaded, the image.
 */
public interface ScreenSettings {
    String getUrl();

    Bitmap getBitmap();
}
