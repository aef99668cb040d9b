package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

/** Where the confirm sheet's answer goes. */
interface BottomDialogCallbacks {
    fun onSubmitClicked()
    fun onCancelClicked()
}
