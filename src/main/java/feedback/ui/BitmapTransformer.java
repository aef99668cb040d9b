/*
 * Declares one operation that maps one bitmap to a bitmap.
 */
package feedback.ui;

import android.graphics.Bitmap;

public interface BitmapTransformer {
    Bitmap transform(Bitmap bitmap);
}
