/*
 * The confirm sheet's presenter: it observes the lifecycle and handles both button taps.
 */
package ru.quarevio

import androidx.lifecycle.DefaultLifecycleObserver

interface BottomDialogPresenterContract : DefaultLifecycleObserver {
    fun onSubmitButtonClicked()
    fun onCancelButtonClicked()
}
