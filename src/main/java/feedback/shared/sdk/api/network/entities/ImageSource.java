/*
 * An image's url together with its Bitmap once loaded; only the url comes from the constructor.
 */
package feedback.shared.sdk.api.network.entities;

import android.graphics.Bitmap;

public final class ImageSource {
    private final String url;
    /**
     * Left out of serialization by transient and set later through setBitmap, so a freshly parsed
     * instance has no bitmap.
     */
    private transient Bitmap bitmap;

    public ImageSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null until the image is loaded.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
