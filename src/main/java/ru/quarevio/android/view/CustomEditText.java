/*
 * Edit text that routes every typeface change through getRobotoTypeface. Both constructors read
 * android:textStyle from the XML attributes, defaulting to normal, and apply it. Layout editor
 * previews are skipped.
 */
package ru.quarevio.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Pair;

import ru.quarevio.android.view.util.ExtensionsKt;

public class CustomEditText extends AppCompatEditText {

  public int textStyle;

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      if (attrs != null) {
        textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
      } else {
        textStyle = Typeface.NORMAL;
      }
      setTypeface(getTypeface(), textStyle);
    }
  }

  @Override
  public final void setTypeface(Typeface tf, int style) {
    // The passed typeface is discarded; only the requested style reaches getRobotoTypeface, which
    // supplies both the typeface and the style actually set.
    Pair<Typeface, Integer> pair = ExtensionsKt.getRobotoTypeface(this, style);
    super.setTypeface(pair.getFirst(), pair.getSecond());
  }

  /**
   * Same attribute reading as the two-argument constructor. The theme style passed in is applied
   * by the superclass before the textStyle override.
   */
  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      if (attrs != null) {
        textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
      } else {
        textStyle = Typeface.NORMAL;
      }
      setTypeface(getTypeface(), textStyle);
    }
  }
}
