/*
 * Adds top spacing above title rows and time-range rows by reading each child's view type from the
 * adapter; all other rows get no extra space.
 */
package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.android.wizard.impl.timetable.view.TimeTableFragment

/** Space above the title row and the chosen-range row. */
class TimeTableItemDecoration(private val titleOffset: Int, private val rangeOffset: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps its offsets unchanged.
        if (position == RecyclerView.NO_POSITION) return
        // This compares against Type ordinals, so it only matches an adapter whose view types are
        // those ordinals, as TimeTableAdapter's are.
        outRect.top = when (parent.adapter?.getItemViewType(position)) {
            TimeTableListItem.Type.TITLE.ordinal -> titleOffset
            TimeTableListItem.Type.TIME_RANGE.ordinal -> rangeOffset
            else -> 0
        }
    }
}
