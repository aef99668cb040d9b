/*
 * Each new slot position starts a smooth scroll of the time table list, with the one shared
 * scroller retargeted before every start.
 */
package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.android.wizard.impl.timetable.view.TimeTableFragment

/** Scrolls the time table to the slot whose position it observes. */
class ScrollToSlotObserver(private val scroller: LinearSmoothScroller, private val fragment: TimeTableFragment) : Observer<Int> {
    override fun onChanged(value: Int) {
        // With no view yet or any more, or no such list in it, the position is dropped and not
        // kept for later.
        val list = fragment.view?.findViewById<RecyclerView>(ru.quarevio.client.R.id.timetable_content) ?: return
        scroller.targetPosition = value
        list.layoutManager?.startSmoothScroll(scroller)
    }
}
