/*
 * Opens the single time wheel and the time range picker, turns their wheels to list indices,
 * confirms, and checks what the listeners receive. The wheels list half-hour steps from 00:00, as
 * the numbers bear out. Index 21 gives 21 × 30 = 630 minutes, or 10:30. Indices 20 and 38 give
 * 10:00 and 19:00. When linkedRanges is set, the end wheel is rebuilt to start at the chosen start
 * time, so index 2 on it gives 11:00.
 */
package ru.quarevio.client.core.view

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.aigestudio.wheelpicker.WheelPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionGroup

@RunWith(RobolectricTestRunner::class)
class TimePickersTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun wheelTimePickerReturnsThePickedHalfHour() {
        // Collects each confirmed time, plus "cancel" if the dialog was cancelled.
        val picked = mutableListOf<String>()
        val dialog = WheelTimePickerBuilder(activity).apply {
            selectedTime = "09:00"
            listener = object : WheelTimePickerBuilder.TimeSelectionListener {
                override fun onConfirm(time: String) {
                    picked += time
                }

                override fun onCancel() {
                    picked += "cancel"
                }
            }
        }.createDialog()
        dialog.show()
        val wheel = dialog.findViewById<WheelPicker>(R.id.wheel_time_picker_time_value)!!
        // The wheel opens on the preset selectedTime.
        assertEquals("09:00", wheel.text.toString())

        wheel.spinTo(21)
        dialog.findViewById<View>(R.id.wheel_time_picker_confirm_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one confirmation came back, and it was 10:30.
        assertEquals(listOf("10:30"), picked)
        assertFalse(dialog.isShowing)
    }

    /**
     * Shared by pickRange and the range tests. It starts empty in each test because JUnit builds a
     * new instance per test.
     */
    private val pickedRanges = mutableListOf<Pair<String, String>>()

    /** Opens the range picker, turns its wheels to the given positions and taps "Done". */
    private fun pickRange(from: Int, to: Int, setUp: TimeRangePickerBuilder.() -> Unit): List<String> {
        val dialog = TimeRangePickerBuilder(activity).apply {
            // setUp runs before the listener is assigned, so a caller's settings cannot replace
            // it.
            setUp()
            listener = object : TimeRangePickerBuilder.RangeSelectionListener {
                override fun onConfirm(from: String, to: String) {
                    pickedRanges += from to to
                }

                override fun onCancel() = Unit
            }
        }.createDialog()
        dialog.show()
        dialog.findViewById<WheelPicker>(R.id.range_picker_time_from_value)!!.spinTo(from)
        val toWheel = dialog.findViewById<WheelPicker>(R.id.range_picker_time_to_value)!!
        // The end choices are read after the start wheel has moved, so a linked range has already
        // rebuilt them.
        val endChoices = toWheel.data.map { it.toString() }
        toWheel.spinTo(to)
        dialog.findViewById<ActionGroup>(R.id.range_picker_action_group)!!
            .findViewWithTag<View>("tag_confirm_button").performClick()
        return endChoices
    }

    @Test
    fun timeRangePickerReturnsThePickedRange() {
        pickRange(from = 20, to = 38) {
            selectedFrom = "09:00"
            selectedTo = "18:00"
        }
        assertEquals(listOf("10:00" to "19:00"), pickedRanges)
    }

    @Test
    fun linkedRangeWithNothingPickedYetOpensAndKeepsTheEndAfterTheStart() {
        // No times are preset. Start index 20 is 10:00, so the linked end list begins at 10:00 and
        // its index 2 is 11:00.
        val endChoices = pickRange(from = 20, to = 2) { linkedRanges = true }
        assertEquals("10:00", endChoices.first())
        assertEquals(listOf("10:00" to "11:00"), pickedRanges)
    }
}
