/*
 * A linear layout manager whose smooth scrolls stop with the target item's end flush against the
 * end of the list's visible box. smoothScrollToPosition builds a PositionScroller for the
 * requested adapter position and passes it to startSmoothScroll. The scroller changes only how the
 * scroll distance is calculated.
 */
package ru.quarevio.client.features.chat.list.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager
{
  public CustomLayoutManager(Context context)
  {
    super(context);
  }

  public CustomLayoutManager(
      Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes
  )
  {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void smoothScrollToPosition(
      RecyclerView recyclerView, RecyclerView.State state, int position
  )
  {
    // NO_POSITION means there is no item to scroll to, so the call does nothing rather than start
    // a scroller with an invalid target.
    if (position == RecyclerView.NO_POSITION)
      return;

    RecyclerView.SmoothScroller smoothScroller =
        new PositionScroller(recyclerView.getContext());
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  public static final class PositionScroller extends LinearSmoothScroller
  {
    public PositionScroller(Context context)
    {
      super(context);
    }

    // Aligns the end of the view with the end of the parent box.
    @Override
    public int calculateDtToFit(
        int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference
    )
    {
      // The expression reduces to boxEnd - viewEnd, and snapPreference is ignored. For example,
      // with a box of 0..1000 and a view ending at 1200, dt is -200, which moves the view back
      // until its end sits at 1000.
      return boxEnd - boxStart + boxStart - (viewEnd - viewStart + viewStart);
    }
  }
}
