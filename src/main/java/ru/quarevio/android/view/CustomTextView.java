/*
 * Text view whose typeface always comes from getRobotoTypeface. The text style is resolved from
 * theme attributes when the view is built, and applyDefaultTypeface can apply it again later. A
 * new touch clears any active text selection.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.Pair;

import ru.quarevio.Styleables;
import ru.quarevio.android.view.util.ExtensionsKt;

public class CustomTextView extends AppCompatTextView {

  public int textStyle;

  public CustomTextView(Context context) {
    super(context, null, 0);
    // With no attributes, textStyle becomes Typeface.NORMAL.
    applyTextStyle(context, null);
  }

  public CustomTextView(Context context, AttributeSet attr) {
    super(context, attr);
    applyTextStyle(context, attr);
  }

  public final void applyTextStyle(Context context, AttributeSet attrs) {
    if (isInEditMode()) {
      return;
    }
    if (attrs != null) {
      // Resolving through the theme picks the style up from XML, styles or the theme. Index 0 is
      // the first entry of Styleables.textStyleAttrs. The TypedArray must be recycled after
      // reading.
      TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, Styleables.textStyleAttrs, 0, 0);
      textStyle = ta.getInt(0, Typeface.NORMAL);
      ta.recycle();
    } else {
      textStyle = Typeface.NORMAL;
    }
    setTypeface(getTypeface(), textStyle);
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    // Resetting the text clears an active selection when a new touch starts
    if (getSelectionStart() != getSelectionEnd() && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
      CharSequence t = getText();
      setText(null);
      setText(t);
    }
    // The event is always passed on, so the selection reset does not consume the touch.
    return super.dispatchTouchEvent(ev);
  }

  /** Sets the app's typeface again, in the text style read from the attributes. */
  public final void applyDefaultTypeface() {
    setTypeface(getTypeface(), textStyle);
  }

  @Override
  public final void setTypeface(Typeface tf, int style) {
    // The tf argument is not used; getRobotoTypeface supplies both values from the view and the
    // style.
    Pair<Typeface, Integer> pair = ExtensionsKt.getRobotoTypeface(this, style);
    super.setTypeface(pair.getFirst(), pair.getSecond());
  }
}
