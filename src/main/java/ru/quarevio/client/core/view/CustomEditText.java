/*
 * An EditText that sends its fonts through getRobotoFontPair: the constructor reads
 * android:textStyle from the raw attributes, and each setTypeface call replaces the requested
 * typeface with the font and style from that pair.
 */
package ru.quarevio.client.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Pair;

import ru.quarevio.client.core.view.util.ExtensionsKt;

public class CustomEditText extends AppCompatEditText {

    public int textStyle;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor preview, where textStyle stays 0.
        if (!isInEditMode()) {
            final String androidStyle = "http://schemas.android.com/apk/res/android";
            textStyle = (null == attrs)
                    ? Typeface.NORMAL
                    : attrs.getAttributeIntValue(androidStyle, "textStyle", Typeface.NORMAL);
            setTypeface(getTypeface(), textStyle);
        }
    }

    @Override
    public final void setTypeface(Typeface tf, int style) {
        Pair<Typeface, Integer> fontPair = ExtensionsKt.getRobotoFontPair(this, style);
        Typeface newFont = fontPair.getFirst();
        int newStyle = fontPair.getSecond();
        super.setTypeface(newFont, newStyle);
    }
}
