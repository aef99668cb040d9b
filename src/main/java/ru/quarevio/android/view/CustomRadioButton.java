/*
 * A radio button that reads the raw android:textStyle value from XML attributes. It sends every
 * typeface change through ViewActions.resolveTypeface, which decides the typeface and style that
 * are actually applied. In the layout editor's edit mode, this lookup is skipped.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import kotlin.Pair;

import ru.quarevio.ViewActions;

/**
 * Описание в {@link CustomTextView}
 */
public class CustomRadioButton extends AppCompatRadioButton
{
    public int textStyle;

    @SuppressWarnings("unused")
    public CustomRadioButton(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        // In the layout editor preview, textStyle stays 0 and the superclass typeface is left
        // untouched.
        if (!isInEditMode()) {
            if (attributeSet != null) {
                textStyle = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
            } else {
                textStyle = 0;
            }
            setTypeface(getTypeface(), textStyle);
        }
    }

    @SuppressWarnings("unused")
    public CustomRadioButton(Context context, AttributeSet attributeSet, int defStyle)
    {
        // Attributes are passed to the superclass, and textStyle is the raw android:textStyle value,
        // or 0 when the attribute is absent.
        super(context, attributeSet, defStyle);

        if (!isInEditMode()) {
            textStyle = attributeSet != null ? attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0) : 0;
            setTypeface(getTypeface(), textStyle);
        }
    }

    @Override
    public void setTypeface(Typeface typeface, int textStyle)
    {
        // Every typeface change goes through this override, including the calls from both
        // constructors. The result depends on this view and textStyle; the typeface argument is
        // not passed on.
        Pair<Typeface, Integer> p = ViewActions.resolveTypeface(this, textStyle);
        super.setTypeface(p.getFirst(), p.getSecond());
    }
}
