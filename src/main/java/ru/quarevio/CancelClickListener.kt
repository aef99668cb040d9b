package ru.quarevio

import android.view.View
import androidx.appcompat.app.AlertDialog
import ru.quarevio.client.core.view.WheelTimePickerBuilder

/** "Cancel" of the wheel time picker: closes the dialog and tells the listener. */
class CancelClickListener(
    private val dialog: AlertDialog,
    private val builder: WheelTimePickerBuilder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        builder.listener?.onCancel()
    }
}
