/*
 * Tests TimeTableActivity on its own, started from an intent that carries a TimeTableContext. The
 * activity is taken through pause, stop, restart and resume before any check, so the checks cover
 * the screen as it comes back. tapRow lays out the list and taps a row. The test then confirms
 * that the preselected slot can be unchosen, and that Done finishes the screen with the question
 * id and the remaining choices.
 */
package ru.quarevio.android.wizardold.timetable.module

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.android.wizardold.objects.TimeTableContext
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class TimeTableActivityTest {

    private fun Activity.tapRow(position: Int) {
        val list = findViewById<RecyclerView>(R.id.time_table_list)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun chosenSlotCanBeUnchosenAfterTheScreenComesBack() {
        // These arguments give an adapter of 5 items, and the chosen index 1 appears as the
        // selected slot at adapter position 3.
        val context = TimeTableContext("q1", "a1", "Monday", 9 * 60, 12 * 60, 60, listOf(1), null)
        val intent = Intent(ApplicationProvider.getApplicationContext(), TimeTableActivity::class.java)
            .putExtra("time_table_context", context)
        val controller = Robolectric.buildActivity(TimeTableActivity::class.java, intent).setup()
        // The round trip through the background must keep the preselected slot and its selection
        // state.
        controller.pause().stop().restart().start().resume()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.time_table_list)
        assertEquals(5, list.adapter!!.itemCount)

        // The view is looked up again on each call, because rebinding after a tap can replace it.
        fun slot() = list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<TextView>(R.id.time_slot_value)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertTrue("The chosen slot shows chosen", slot().isSelected)
        activity.tapRow(3)
        assertEquals(false, slot().isSelected)
        activity.findViewById<Button>(R.id.time_table_done).performClick()

        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals("q1", result.getStringExtra("question_id"))
        // With the only chosen slot tapped off, chosenItems comes back as an empty list rather
        // than a missing extra.
        assertEquals(emptyList<Int>(), result.getIntegerArrayListExtra("chosenItems"))
        // The title comes from the day text passed in the context.
        assertEquals("Monday", activity.findViewById<TextView>(R.id.time_table_title).text.toString())
    }
}
