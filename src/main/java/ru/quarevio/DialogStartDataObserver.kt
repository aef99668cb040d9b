/*
 * Acts on each DialogStartData from the deep-link router: a OneAction runs its success callback at
 * once, and a TwoActions opens an alert offering a retry.
 */
package ru.quarevio

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import ru.quarevio.client.R

/** Carries out [router]'s requests over [appEvent]'s screen: an action runs, a retry is offered. */
class DialogStartDataObserver(@Suppress("UNUSED_PARAMETER") router: DeepLinkRouter, private val appEvent: AppEvent) :
    Observer<DialogStartData> {

    /**
     * The alert needs a Context, so appEvent's owner must be one or the cast throws. Retry runs
     * onSuccess, while both Cancel and cancelling the dialog run onError.
     */
    override fun onChanged(value: DialogStartData) {
        when (value) {
            is DialogStartData.OneAction -> value.onSuccess()
            is DialogStartData.TwoActions -> AlertDialog.Builder(appEvent.getOwner() as Context)
                .setMessage(R.string.deep_link_load_failed)
                .setPositiveButton(R.string.listing_error_retry) { _, _ -> value.onSuccess() }
                .setNegativeButton(android.R.string.cancel) { _, _ -> value.onError() }
                .setOnCancelListener { value.onError() }
                .show()
        }
    }
}
