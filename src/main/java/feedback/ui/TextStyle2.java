/*
 * Text style that transforms a Typeface and gives a size and line spacing.
 */
package feedback.ui;

import android.graphics.Typeface;

public interface TextStyle2 {
    Typeface applyTypeface(Typeface input);

    int getSize();

    SizeSpec getLineSpacing();
}
