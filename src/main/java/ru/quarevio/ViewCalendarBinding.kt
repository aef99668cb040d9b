/*
 * Holds the calendar layout's header, back and next arrows with their tap areas, and the months
 * RecyclerView. All of them are passed in through the public constructor, since the class has no
 * inflate or bind of its own.
 */
package ru.quarevio

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.text.LBoldTextView

/** Binding of view_calendar: the month's header, its arrows and the pages of months. */
class ViewCalendarBinding(
    private val rootView: ConstraintLayout,
    @JvmField val calendarBackClickableArea: View,
    @JvmField val calendarBackIcon: ImageView,
    @JvmField val calendarHeader: LBoldTextView,
    @JvmField val calendarMonthsRecycler: RecyclerView,
    @JvmField val calendarNextClickableArea: View,
    @JvmField val calendarNextIcon: ImageView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
