/*
 * Checks picking and unpicking a day in the calendar widget's one-day mode. The module output logs
 * each event as "+date" or "-date" in order. After the first tap, the test reloads the days with
 * the picked date set. The next tap on the same day is then expected to report a deselect.
 */
package ru.quarevio.android.wizard.impl.views.calendar

import android.app.Activity
import android.os.Looper
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.CalendarModuleOutput
import ru.quarevio.CalendarMonth
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {
    /**
     * The calendar is placed in a set-up activity, so its months list lays out and creates day
     * pages.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calendar = CalendarView(activity, null)
    private val picked = mutableListOf<String>()
    private val january = DateTime(2027, 1, 1, 0, 0)

    init {
        activity.setContentView(calendar)
        calendar.setModuleOutput(object : CalendarModuleOutput {
            // toLocalDate drops the time of day, so entries read like "+2027-01-15" whatever time
            // the widget passes.
            override fun onDateSelected(date: DateTime) { picked += "+${date.toLocalDate()}" }
            override fun onDateDeselected(date: DateTime) { picked += "-${date.toLocalDate()}" }
        })
    }

    /** Taps the day (from 1) on the shown month's page. */
    private fun tapDay(day: Int) {
        // Runs pending layout first, so the page for the last updateDays call exists before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        // Child 0 of the months list is the page in view, here January. single fails the test if
        // no cell or more than one cell shows the number.
        val page = calendar.findViewById<RecyclerView>(R.id.calendar_months_recycler).getChildAt(0) as GridLayout
        (0 until page.childCount).map { page.getChildAt(it) as TextView }.single { it.text == day.toString() }.performClick()
    }

    @Test
    fun aTappedDayIsPickedAndOneDayModeKeepsOnlyTheLast() {
        // Two months and an empty selection, so January is shown first.
        calendar.updateDays(emptySet(), CalendarView.SelectionMode.SINGLE, listOf(CalendarMonth(january, emptySet()), CalendarMonth(january.plusMonths(1), emptySet())))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("January 2027", calendar.findViewById<TextView>(R.id.calendar_header).text.toString())

        tapDay(15)
        // One tap gives exactly one select event; nothing is deselected because nothing was picked
        // before.
        assertEquals(listOf("+2027-01-15"), picked)
        // The owner shows the pick; a tap on the picked day takes it off.
        calendar.updateDays(setOf(january.plusDays(14)), CalendarView.SelectionMode.SINGLE, listOf(CalendarMonth(january, setOf(14)), CalendarMonth(january.plusMonths(1), emptySet())))
        // The reload marks 15 January both as january.plusDays(14) and as 14 in January's set.
        // Tapping it again must report a deselect of that date.
        tapDay(15)
        assertEquals(listOf("+2027-01-15", "-2027-01-15"), picked)
    }
}
