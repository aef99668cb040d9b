/*
 * Provides a linear layout manager whose programmatic smooth scrolls stop with the target item's
 * end edge lined up against the end of the visible area. Each smoothScrollToPosition call builds a
 * new PositionSmoothScroller, and that scroller's distance calculation sets where the item comes
 * to rest.
 */
package ru.quarevio.client.adapters;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public CustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A target of RecyclerView.NO_POSITION falls into the empty branch, so no scroller is created
     * or started.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //noinspection StatementWithEmptyBody
        if (position == RecyclerView.NO_POSITION) {
        } else {
            RecyclerView.SmoothScroller smoothScroller = new PositionSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    public static class PositionSmoothScroller extends LinearSmoothScroller {
        public PositionSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Aligns the end of the view with the end of the box
            int yDelta = boxEnd - boxStart - (viewEnd - viewStart);
            // This reduces to boxEnd - viewEnd and ignores snapPreference. With box 0..1000 and
            // view 1200..1300, yDelta is 900 and the result is -300, which moves the view to
            // 900..1000.
            return boxStart + yDelta - viewStart;
        }
    }
}
