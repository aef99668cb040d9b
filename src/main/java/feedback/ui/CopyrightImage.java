/*
 * Immutable ScreenSettings holding a picture's URL and bitmap; both are set at construction, and
 * the getters return them unchanged.
 */
package feedback.ui;

import android.graphics.Bitmap;

public final class CopyrightImage implements ScreenSettings {
    private final String url;
    private final Bitmap bitmap;

    public CopyrightImage(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }
}
