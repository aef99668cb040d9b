/*
 * A ViewPager that catches IllegalArgumentException thrown by the base class's touch interception
 * and reports the event as not intercepted, so the event stays with the child.
 */
package ru.quarevio.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScalableImageViewPager extends ViewPager
{
  public ScalableImageViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev)
  {
    try
    {
      return super.onInterceptTouchEvent(ev);
    }
    catch (IllegalArgumentException iae)
    {
      return false;
    }
  }
}
