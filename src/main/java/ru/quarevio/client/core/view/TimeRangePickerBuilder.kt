/*
 * Builds a non-cancelable dialog with two wheels for a start time and an end time, both taken from
 * a list of half-hour slots, and reports the chosen pair through RangeSelectionListener. Callers
 * set the public fields first, because createDialog reads cyclic, the labels and
 * selectedFrom/selectedTo only once. Every wheel selection goes through syncPickers, which maps
 * the chosen strings back to indices in timeValues and repositions both wheels. When linkedRanges
 * is true, the end wheel only gets the slots from the start onward.
 */
package ru.quarevio.client.core.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.aigestudio.wheelpicker.WheelPicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.quarevio.ActionItem
import ru.quarevio.PairWheelChangeListener
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionGroup
import ru.quarevio.client.core.designsystem.action.ActionTextStyle

/**
 * Билдер диалога выбора временного диапазона через WheelPicker.
 */
class TimeRangePickerBuilder(context: Context) {

    // region Fields
    private val context: Context
    /**
     * When this is null, the buttons still close the dialog but nobody is notified.
     */
    var listener: RangeSelectionListener? = null
    /**
     * Matched by exact string, such as "09:30"; null or a value not in the list becomes position
     * -1, and these fields are not updated as the user scrolls.
     */
    var selectedFrom: String? = null
    var selectedTo: String? = null
    /**
     * Set by the scroll callbacks; the confirm button goes ahead only while both are 0.
     */
    private var fromIndex = 0
    private var toIndex = 0
    /**
     * Built once per instance on first use: it starts at today's midnight and appends HH:mm values
     * in 30-minute steps until the day of month changes, so a day without a clock shift yields 48
     * entries, "00:00" to "23:30".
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
    var fromLabel: String
    var toLabel: String
    var linkedRanges = false
    // endregion

    // region Init
    init {
        // These are resource defaults; reassign them before createDialog, which copies them once.
        fromLabel = context.getString(R.string.views_range_picker_from)
        toLabel = context.getString(R.string.views_range_picker_to)
        this.context = context
    }
    // endregion

    // region Public methods
    /**
     * Создаёт и связывает роллы выбора начала и конца диапазона.
     */
    fun createDialog(): AlertDialog {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_range_picker_dialog, null)
        val fromPicker: WheelPicker = view.findViewById(R.id.range_picker_time_from_value)
        val toPicker: WheelPicker = view.findViewById(R.id.range_picker_time_to_value)

        fromPicker.isCyclic = cyclic
        // Pairs the newly picked start string with the end wheel's current string, so in linked
        // mode the end keeps its time when it is still at or after the new start.
        fromPicker.setOnWheelChangeListener(PairWheelChangeListener(
            onWheelSelected = { pos -> syncPickers(
                fromPicker = fromPicker,
                toPicker = toPicker,
                fromCandidate = fromPicker.data[pos] as? String,
                toCandidate = toPicker.data[toPicker.selectedItemPosition] as? String
            )},
            onWheelScrolled = { pos -> fromIndex = pos }
        ))

        toPicker.isCyclic = cyclic
        toPicker.setOnWheelChangeListener(PairWheelChangeListener(
            onWheelSelected = { pos -> syncPickers(
                fromPicker = fromPicker,
                toPicker = toPicker,
                fromCandidate = fromPicker.data[fromPicker.selectedItemPosition] as? String,
                toCandidate = toPicker.data[pos] as? String
            )},
            onWheelScrolled = { pos -> toIndex = pos }
        ))

        // This call is what first assigns data to both wheels.
        syncPickers(fromPicker, toPicker, selectedFrom, selectedTo)

        view.findViewById<TextView>(R.id.range_picker_time_from_text).text = fromLabel
        view.findViewById<TextView>(R.id.range_picker_time_to_text).text = toLabel

        val dialog = AlertDialog.Builder(context, R.style.ViewAlertDialog)
            .setView(view)
            .setCancelable(false)
            .create()

        val actionGroup = view.findViewById<ActionGroup>(R.id.range_picker_action_group)
        actionGroup.setActions(listOf(
            ActionItem(
                tag = TAG_CANCEL_BUTTON,
                text = "Отмена",
                type = ActionTextStyle.M_REGULAR
            ),
            ActionItem(
                tag = TAG_CONFIRM_BUTTON,
                text = "Готово"
            )
        ))
        actionGroup.setOnClickListenerByTag(
            TAG_CANCEL_BUTTON,
            r@{
                dialog.dismiss()
                listener?.onCancel()
            })
        actionGroup.setOnClickListenerByTag(
            TAG_CONFIRM_BUTTON,
            r@{
                // A nonzero value recorded by onWheelScrolled makes the click do nothing, and the
                // dialog stays open.
                if (fromIndex != 0 || toIndex != 0) return@r
                dialog.dismiss()
                // In linked mode the end wheel holds the sublist, so its position counts from the
                // chosen start.
                listener?.onConfirm(
                    fromPicker.data[fromPicker.currentItemPosition] as String,
                    toPicker.data[toPicker.currentItemPosition] as String
                )
            }
        )
        return dialog
    }
    // endregion

    // region Private methods
    /**
     * Синхронизирует позиции wheel для двух колёс.
     */
    private fun syncPickers(
        fromPicker: WheelPicker,
        toPicker: WheelPicker,
        fromCandidate: String?,
        toCandidate: String?
    ) {
        var fromPos = if (fromCandidate != null)
            timeValues.indexOf(fromCandidate).takeIf { it >= 0 } ?: -1
        else -1

        val toPos = if (toCandidate != null)
            timeValues.indexOf(toCandidate).takeIf { it >= 0 } ?: -1
        else -1

        if (linkedRanges) {
            // Example: a start of "09:00" is index 18, so toList runs from "09:00" to "23:30" and
            // an end of "10:00" gets inner index 2; an unknown start is coerced to 0 and keeps the
            // whole list.
            val toList = timeValues.subList(fromPos.coerceAtLeast(0), timeValues.size)
            fromPos = timeValues.indexOf(fromCandidate)
            // This is -1 when the end time is absent or earlier than the start, since toList
            // begins at the start slot.
            val toInnerPos = toList.indexOf(toCandidate)
            fromPicker.data = timeValues
            toPicker.data = toList
            fromPicker.h(fromPos, false)
            toPicker.h(toInnerPos, false)
        } else {
            fromPicker.data = timeValues
            fromPicker.h(fromPos, false)
            toPicker.data = timeValues
            toPicker.h(toPos, false)
        }
    }
    // endregion

    // region Nested classes
    interface RangeSelectionListener {
        /**
         * Возвращает выбранный временной диапазон.
         */
        fun onConfirm(from: String, to: String)

        /**
         * Сигнализирует об отмене выбора диапазона.
         */
        fun onCancel()
    }

    companion object {
        private const val TAG_CANCEL_BUTTON = "tag_cancel_button"
        private const val TAG_CONFIRM_BUTTON = "tag_confirm_button"
    }
    // endregion
}
