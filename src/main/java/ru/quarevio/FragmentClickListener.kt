/*
 * One click listener class serves the time table's buttons, which are told apart by the id given
 * at construction.
 */
package ru.quarevio

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ru.quarevio.android.wizard.impl.timetable.data.TimeTableListItem
import ru.quarevio.android.wizard.impl.timetable.view.TimeTableFragment

/** The time table's button clicks, by button: 2 is submit. */
class FragmentClickListener(private val fragment: TimeTableFragment, private val id: Int) : View.OnClickListener {
    /**
     * Clicks carrying any id other than 2 do nothing.
     */
    override fun onClick(view: View) {
        // The presenter is fetched at click time, so it must exist by then.
        if (id == 2) fragment.getPresenter().onConfirm()
    }
}
