/*
 * Checkbox whose typeface is always chosen by getRobotoTypeface. It reads the android:textStyle
 * attribute once when built, and it skips styling in layout editor previews.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import kotlin.Pair;

import ru.quarevio.android.view.util.ExtensionsKt;

public class CustomCheckBox extends AppCompatCheckBox {

    public int textStyle;

    public CustomCheckBox(Context context, AttributeSet attr) {
        super(context, attr);
        if (!isInEditMode()) {
            if (attr != null) {
                // The raw textStyle integer is read from the XML attributes; an absent attribute
                // gives Typeface.NORMAL.
                textStyle = attr.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
            } else {
                textStyle = Typeface.NORMAL;
            }
            setTypeface(getTypeface(), textStyle);
        }
    }

    @Override
    public final void setTypeface(Typeface tf, int style) {
        // The tf argument is ignored. Every call, including the framework's own, gets the typeface
        // and style that getRobotoTypeface returns for the requested style.
        Pair<Typeface, Integer> pair = ExtensionsKt.getRobotoTypeface(this, style);
        super.setTypeface(pair.getFirst(), pair.getSecond());
    }

}
