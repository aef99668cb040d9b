/*
 * SizeSpec holding a dp count: getDp returns it unchanged and getScale multiplies by display
 * density, so 8 at density 2.0 gives 16.0 pixels.
 */
package feedback.ui;

import android.content.res.Resources;

public final class PixelValue implements SizeSpec {
    public final int pixels;

    public PixelValue(int pixels) {
        this.pixels = pixels;
    }

    @Override
    public final int getDp() {
        return this.pixels;
    }

    @Override
    public final float getScale() {
        return ((float) this.pixels) * Resources.getSystem().getDisplayMetrics().density;
    }
}
