/*
 * Click handler, usable as a function value, that ignores the view and calls the presenter's back
 * handling.
 */
package ru.quarevio.client.features.paywalldetails.view

import android.view.View

import ru.quarevio.PaywallDetailsPresenter

internal class BackButtonListener(
    private val viewOutput: PaywallDetailsPresenter
) : (View) -> Unit {

    override fun invoke(view: View) {
        viewOutput.onBackPressed()
    }
}
