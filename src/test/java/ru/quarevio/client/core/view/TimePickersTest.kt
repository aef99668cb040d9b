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
        assertEquals("09:00", wheel.text.toString())

        wheel.spinTo(21)
        dialog.findViewById<View>(R.id.wheel_time_picker_confirm_button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("10:30"), picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun timeRangePickerReturnsThePickedRange() {
        val picked = mutableListOf<Pair<String, String>>()
        val dialog = TimeRangePickerBuilder(activity).apply {
            selectedFrom = "09:00"
            selectedTo = "18:00"
            listener = object : TimeRangePickerBuilder.RangeSelectionListener {
                override fun onConfirm(from: String, to: String) {
                    picked += from to to
                }

                override fun onCancel() = Unit
            }
        }.createDialog()
        dialog.show()
        val from = dialog.findViewById<WheelPicker>(R.id.range_picker_time_from_value)!!
        val to = dialog.findViewById<WheelPicker>(R.id.range_picker_time_to_value)!!

        from.spinTo(20)
        to.spinTo(38)
        val actions = dialog.findViewById<ActionGroup>(R.id.range_picker_action_group)!!
        actions.findViewWithTag<View>("tag_confirm_button").performClick()

        assertEquals(listOf("10:00" to "19:00"), picked)
    }

    @Test
    fun linkedRangeWithNothingPickedYetOpensAndKeepsTheEndAfterTheStart() {
        val picked = mutableListOf<Pair<String, String>>()
        val dialog = TimeRangePickerBuilder(activity).apply {
            linkedRanges = true
            listener = object : TimeRangePickerBuilder.RangeSelectionListener {
                override fun onConfirm(from: String, to: String) {
                    picked += from to to
                }

                override fun onCancel() = Unit
            }
        }.createDialog()
        dialog.show()
        val from = dialog.findViewById<WheelPicker>(R.id.range_picker_time_from_value)!!
        val to = dialog.findViewById<WheelPicker>(R.id.range_picker_time_to_value)!!

        from.spinTo(20)
        assertEquals("10:00", to.data.first())
        to.spinTo(2)
        dialog.findViewById<ActionGroup>(R.id.range_picker_action_group)!!
            .findViewWithTag<View>("tag_confirm_button").performClick()

        assertEquals(listOf("10:00" to "11:00"), picked)
    }
}
