/*
 * A single-method callback, so a lambda can stand in for it; it receives an action's key and an
 * optional result key.
 */
package ru.quarevio

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.ActionGroup
import ru.quarevio.client.core.designsystem.action.ActionTextStyle
import ru.quarevio.client.features.dialog.view.AlertDialogItemClick
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Hands an action's tag on to whoever opened the dialog. */
fun interface MessageHandler {
    /**
     * resultKey may be null, so implementations must cope with a key that arrives alone.
     */
    fun onMessage(key: String, resultKey: String?)
}
