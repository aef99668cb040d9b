package ru.quarevio

import androidx.fragment.app.DialogFragment

/** The paywall's confirmation before a preset is ordered; its texts come as a [BottomDialogState] argument. */
class ConfirmOrderDialog : DialogFragment() {
    companion object {
        val TAG: String = ConfirmOrderDialog::class.java.name
    }
}
