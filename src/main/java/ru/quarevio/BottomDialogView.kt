package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** A confirm sheet: a message with a submit and a cancel button. */
interface BottomDialogView {
    val isAdded: Boolean

    fun setMessage(message: String?)
    fun setButtons(primary: String?, secondary: String?)
    fun close()
}
