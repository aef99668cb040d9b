/*
 * Checks that paging the calendar widget to the next month moves the header and the arrows along
 * with it. The widget is set as an activity's content so it is attached and laid out. Two months
 * are loaded, the next arrow is pressed, and the main looper runs long enough for the scroll to
 * settle.
 */
package ru.quarevio.android.wizard.impl.views.calendar

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.CalendarMonth
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class CalendarPagingTest {

    /** The month the list snaps to names the header and sets the arrows (the snap listener on the months list). */
    @Test
    fun theNextArrowPagesToTheNextMonthWhoseHeaderAndArrowsFollow() {
        // A fully set-up activity gives the widget a window, so its months list can lay out and
        // scroll.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calendar = CalendarView(activity, null)
        activity.setContentView(calendar)
        val january = DateTime(2027, 1, 1, 0, 0)
        // Loads January and February 2027 with nothing selected; on the first month there is no
        // earlier page, so back starts disabled.
        calendar.updateDays(emptySet(), CalendarView.SelectionMode.SINGLE, listOf(CalendarMonth(january, emptySet()), CalendarMonth(january.plusMonths(1), emptySet())))
        // Runs the posted layout work so the first month is shown before the arrows are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(calendar.findViewById<android.view.View>(R.id.calendar_back_clickable_area).isEnabled)

        calendar.findViewById<android.view.View>(R.id.calendar_next_clickable_area).performClick()
        // Two seconds of looper time let the scroll finish and the snap listener run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // February is the last loaded month, so next turns off and back turns on.
        assertEquals("February 2027", calendar.findViewById<TextView>(R.id.calendar_header).text.toString())
        assertTrue(calendar.findViewById<android.view.View>(R.id.calendar_back_clickable_area).isEnabled)
        assertFalse(calendar.findViewById<android.view.View>(R.id.calendar_next_clickable_area).isEnabled)
    }
}
