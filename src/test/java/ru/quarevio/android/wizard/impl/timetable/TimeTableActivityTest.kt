/*
 * Tests TimeTableActivity, which shows a context's slots as checkboxes and returns the chosen ones
 * to the wizard. Submit stays disabled until the choice differs from the preset. The result intent
 * carries question_id, answer_id and chosenItems in the table's order. Back with an unchanged
 * choice finishes without a result, while back after a change returns RESULT_OK with the new
 * choice.
 */
package ru.quarevio.android.wizard.impl.timetable

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.TimeTableContext
import ru.quarevio.client.R

@RunWith(RobolectricTestRunner::class)
class TimeTableActivityTest {

    /**
     * Question 5, answer "a1", three slots, with 10:00 pre-chosen.
     */
    private val context = TimeTableContext(5, "a1", "When", listOf("9:00", "10:00", "11:00"), listOf("10:00"), "10:00")
    private val activity = Robolectric.buildActivity(
        TimeTableActivity::class.java,
        Intent(Intent.ACTION_VIEW).putExtra("time_table_context", context)
    ).setup().get()

    private fun slots(): List<CheckBox> {
        val list = activity.findViewById<RecyclerView>(R.id.timetable_content)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // mapNotNull skips children without a checkBox, since the list holds other rows besides
        // the slots.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CheckBox>(R.id.checkBox) }
    }

    @Test
    fun chosenSlotsComeBackToTheWizardInTheTablesOrder() {
        val slots = slots()
        assertEquals(listOf("9:00" to false, "10:00" to true, "11:00" to false), slots.map { it.text.toString() to it.isChecked })

        val submit = activity.findViewById<View>(R.id.timetable_submit)
        // Disabled while the choice equals the preset.
        assertEquals(false, submit.isEnabled)
        slots[0].performClick()
        // Runs the posted work so submit's enabled state updates.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, submit.isEnabled)
        submit.performClick()

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(5, result.getIntExtra("question_id", 0))
        assertEquals("a1", result.getStringExtra("answer_id"))
        // 9:00 comes before 10:00 although it was ticked later, because results follow the table's
        // order.
        assertEquals(arrayListOf("9:00", "10:00"), result.getStringArrayListExtra("chosenItems"))
    }

    @Test
    fun backWithAChangedChoiceReturnsItAndBackWithoutAChangeJustCloses() {
        // Back with an unchanged choice.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(null, shadowOf(activity).resultIntent)

        val second = Robolectric.buildActivity(
            TimeTableActivity::class.java,
            Intent(Intent.ACTION_VIEW).putExtra("time_table_context", context)
        ).setup().get()
        val list = second.findViewById<RecyclerView>(R.id.timetable_content)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Child 4 of the laid-out list is the 11:00 slot, because other rows sit among the slot
        // rows.
        list.getChildAt(4).findViewById<CheckBox>(R.id.checkBox).performClick()
        @Suppress("DEPRECATION")
        second.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(second).resultCode)
        // Back after the change returns the new choice, as submit would.
        assertEquals(arrayListOf("10:00", "11:00"), shadowOf(second).resultIntent.getStringArrayListExtra("chosenItems"))
    }
}
