/*
 * A TextView that sends each typeface change through getRobotoFontPair and reads its text style
 * from the CustomTextView styleable. Both constructors call applyAttributes, which resolves
 * textStyle and applies it through the overridden setTypeface. applyBoldTypeface goes around that
 * override with a fixed style value of 5. dispatchTouchEvent resets the text on a new touch while
 * a selection is active.
 */
package ru.quarevio.client.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Pair;

import ru.quarevio.GradientViewStyleable;
import ru.quarevio.client.core.view.util.ExtensionsKt;

public class CustomTextView extends AppCompatTextView {

    public int textStyle;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            if (attrs == null) {
                textStyle = Typeface.NORMAL;
            } else {
                TypedArray a = context.getTheme().obtainStyledAttributes(
                        attrs,
                        GradientViewStyleable.CustomTextView,
                        0,
                        0
                );
                try {
                    // Index 0 is the first attribute of the styleable; recycling in finally
                    // returns the array even if getInt throws.
                    textStyle = a.getInt(0, Typeface.NORMAL);
                } finally {
                    a.recycle();
                }
            }
            setTypeface(getTypeface(), textStyle);
        }
    }

    public final void applyBoldTypeface() {
        // 5 is passed as is; the font and style it yields are decided by getRobotoFontPair.
        Pair<Typeface, Integer> fontPair = ExtensionsKt.getRobotoFontPair(this, 5);
        Typeface newFont = fontPair.getFirst();
        int newStyle = fontPair.getSecond();
        super.setTypeface(newFont, newStyle);
    }

    @Override
    public final void setTypeface(Typeface tf, int style) {
        // The tf argument is discarded; the font comes from the pair for the requested style.
        Pair<Typeface, Integer> fontPair = ExtensionsKt.getRobotoFontPair(this, style);
        Typeface newFont = fontPair.getFirst();
        int newStyle = fontPair.getSecond();
        super.setTypeface(newFont, newStyle);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only while text is selected and only on ACTION_DOWN; setting null and then the same
        // text again clears the selection before the touch is dispatched.
        if (getSelectionStart() != getSelectionEnd()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                CharSequence text = getText();
                setText(null);
                setText(text);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
