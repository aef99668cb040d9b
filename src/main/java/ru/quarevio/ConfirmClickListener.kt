package ru.quarevio

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.aigestudio.wheelpicker.WheelPicker
import ru.quarevio.client.core.view.WheelTimePickerBuilder

/** "Done" of the wheel time picker: closes the dialog and reports the time the wheel shows. */
class ConfirmClickListener(
    private val builder: WheelTimePickerBuilder,
    private val dialog: AlertDialog,
    private val picker: WheelPicker
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        val time = picker.data[picker.currentItemPosition] as String
        builder.selectedTime = time
        builder.listener?.onConfirm(time)
    }
}
