/*
 * Builds a non-cancelable dialog with two wheels, from and to, each listing the times of a day at
 * 30-minute steps. Properties set before createDialog choose the labels, cyclic scrolling, the
 * initial selection and the listener. Selecting an item on either wheel passes both current values
 * to syncPickers, which reloads both wheels and selects the matching entries. Each wheel's
 * scroll-state callback is stored in fromIndex or toIndex, and the confirm button checks these
 * before reporting the selected pair.
 */
package ru.quarevio.android.view

import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.aigestudio.wheelpicker.WheelPicker
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import ru.quarevio.WheelChangeAdapter
import ru.quarevio.client.R

class TimeRangePickerBuilder(private val context: Context) {

    var fromLabel: String = context.getString(R.string.views_range_picker_from)
    var toLabel: String = context.getString(R.string.views_range_picker_to)

    var cyclic: Boolean = true
    /**
     * Built on first use: it starts at midnight today and adds 30 minutes until the day of month
     * changes. On a day with no clock shift that gives 48 entries, "00:00" to "23:30". Entries are
     * formatted as HH:mm in the default locale and compared to the initial values as plain
     * strings.
     */
    private val valuesLazy = lazy {
        val values = ArrayList<String>()
        val dateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val date = Calendar.getInstance()
        date[Calendar.HOUR_OF_DAY] = 0
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        val currentDay = date[Calendar.DAY_OF_MONTH]
        while (date[Calendar.DAY_OF_MONTH] == currentDay) {
            values.add(dateFormat.format(date.time))
            date.add(Calendar.MINUTE, 30)
        }
        return@lazy values
    }
    private val values by valuesLazy

    /**
     * Must match a list entry exactly, such as "09:30"; anything else, such as "09:15" or null,
     * makes syncPickers pass -1 for that wheel.
     */
    var initialFrom: String? = null
    var initialTo: String? = null
    var listener: Listener? = null

    /**
     * Hold the last value each wheel's scroll-state callback reported, not list positions; both
     * start at 0.
     */
    var fromIndex: Int = 0
    var toIndex: Int = 0

    fun createDialog(): AlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.view_range_picker_dialog_old, null)

        val fromWheel = dialogView.findViewById<WheelPicker>(R.id.range_picker_time_from_value)
        val toWheel = dialogView.findViewById<WheelPicker>(R.id.range_picker_time_to_value)

        fromWheel.apply {
            // cyclic is read only here, so it must be set before createDialog.
            isCyclic = cyclic
            // Selecting a from item re-syncs both wheels with the new from value and the to
            // wheel's current value.
            setOnWheelChangeListener(WheelChangeAdapter(
                onItemSelected = {
                    syncPickers(fromWheel, toWheel, fromWheel.data[it] as? String, toWheel.data[toWheel.selectedItemPosition] as? String)
                },
                onWheelScrollStateChanged = { fromIndex = it }
            ))
        }
        toWheel.apply {
            isCyclic = cyclic
            setOnWheelChangeListener(WheelChangeAdapter(
                onItemSelected = {
                    syncPickers(fromWheel, toWheel, fromWheel.data[fromWheel.selectedItemPosition] as? String, toWheel.data[it] as? String)
                },
                onWheelScrollStateChanged = { toIndex = it }
            ))
        }

        // Applies initialFrom and initialTo once the listeners are attached.
        syncPickers(fromWheel, toWheel, initialFrom, initialTo)

        dialogView.findViewById<CustomTextView>(R.id.range_picker_time_from_text).text = fromLabel
        dialogView.findViewById<CustomTextView>(R.id.range_picker_time_to_text).text = toLabel

        // Back presses and outside taps do not close the dialog; only the two buttons do.
        val dialog: AlertDialog = AlertDialog.Builder(context, R.style.ViewAlertDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        dialogView.findViewById<CustomTextView>(R.id.range_picker_confirm_button)
            .setOnClickListener {
                // Confirms only while both stored scroll-state values are 0; otherwise the tap
                // does nothing and the dialog stays open.
                if (fromIndex == 0 && toIndex == 0) {
                    dialog.dismiss()
                    // Reports the strings at each wheel's currentItemPosition.
                    listener?.onConfirm(
                        fromWheel.data[fromWheel.currentItemPosition] as String,
                        toWheel.data[toWheel.currentItemPosition] as String
                    )
                }
            }
        dialogView.findViewById<CustomTextView>(R.id.range_picker_cancel_button)
            .setOnClickListener {
                dialog.dismiss()
                listener?.onCancel()
            }

        return dialog
    }

    /**
     * Reassigns the full list to both wheels on every call. Each wheel's found index, or -1 when
     * the value is null or absent, is then passed to h with false.
     */
    private fun syncPickers(fromWheel: WheelPicker, toWheel: WheelPicker, from: String?, to: String?) {
        val fromIndex = values.indexOf(from).takeIf { it >= 0 } ?: -1
        val toIndex = values.indexOf(to).takeIf { it >= 0 } ?: -1

        fromWheel.data = values
        fromWheel.h(fromIndex, false)
        toWheel.data = values
        toWheel.h(toIndex, false)
    }

    interface Listener {
        fun onConfirm(from: String, to: String)
        fun onCancel()
    }

    companion object
}
