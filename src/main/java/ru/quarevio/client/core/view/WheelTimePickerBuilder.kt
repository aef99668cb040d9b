/*
 * Shows a non-cancelable dialog with one wheel of half-hour HH:mm slots and preselects
 * selectedTime when it appears in that list. The wheel's change callback stores positions in
 * selectedIndex. The confirm and cancel views get click listeners built from this builder, the
 * dialog and the wheel, and TimeSelectionListener is the caller's hook for the outcome.
 */
package ru.quarevio.client.core.view

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.aigestudio.wheelpicker.WheelPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.quarevio.CancelClickListener
import ru.quarevio.ConfirmClickListener
import ru.quarevio.WheelChangeCallback
import ru.quarevio.client.R

/**
 * Билдер диалога выбора времени через WheelPicker с интервалом 30 минут.
 */
class WheelTimePickerBuilder(context: Context) {

    // region Fields
    private val context: Context
    var listener: TimeSelectionListener? = null
    var selectedTime: String? = null
    /**
     * Written by the wheel callback; it starts at 0 and is not derived from selectedTime.
     */
    var selectedIndex = 0
    /**
     * Starts at midnight and steps by 30 minutes until the day changes, giving 48 entries on a day
     * without a clock shift.
     */
    private val timeValues by lazy {
        buildList {
            val formatter = SimpleDateFormat("HH:mm", Locale.getDefault())
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
            val today = calendar[Calendar.DAY_OF_MONTH]
            while (calendar[Calendar.DAY_OF_MONTH] == today) {
                add(formatter.format(calendar.time))
                calendar.add(Calendar.MINUTE, 30)
            }
        }
    }
    var cyclic = true
    // endregion

    // region Init
    init {
        this.context = context
    }
    // endregion

    // region Public methods
    /**
     * Создаёт диалог выбора времени из пошаговых значений.
     */
    fun createDialog(): AlertDialog {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_wheel_time_picker_dialog, null)
        val timePicker = view.findViewById<WheelPicker>(R.id.wheel_time_picker_time_value)

        timePicker.isCyclic = cyclic
        timePicker.data = timeValues
        // A null or unlisted selectedTime leaves the wheel's position untouched; for example,
        // "09:15" is not a slot and is skipped.
        if (selectedTime != null) {
            val timePosition = timeValues.indexOf(selectedTime)
            if (timePosition >= 0) timePicker.h(timePosition, false)
        }
        // Registered after the initial positioning, so setting that position cannot reach this
        // callback.
        timePicker.setOnWheelChangeListener(WheelChangeCallback { pos -> selectedIndex = pos })

        view.findViewById<CustomTextView>(R.id.wheel_time_picker_prefix_text).setText(null)

        // Because the dialog cannot be cancelled, the confirm and cancel views are its only exits.
        val dialog = AlertDialog.Builder(context, R.style.ViewAlertDialog)
            .setView(view)
            .setCancelable(false)
            .create()

        view.findViewById<CustomTextView>(R.id.wheel_time_picker_confirm_button)
            .setOnClickListener(ConfirmClickListener(this, dialog, timePicker))
        view.findViewById<CustomTextView>(R.id.wheel_time_picker_cancel_button)
            .setOnClickListener(CancelClickListener(dialog, this))

        return dialog
    }
    // endregion

    // region Nested classes
    interface TimeSelectionListener {
        /**
         * Возвращает выбранное время.
         */
        fun onConfirm(time: String)

        /**
         * Сигнализирует об отмене выбора времени.
         */
        fun onCancel()
    }

    companion object
    // endregion
}
