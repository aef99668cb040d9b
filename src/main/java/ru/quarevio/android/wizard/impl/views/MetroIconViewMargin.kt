/*
 * Supplies, on each call, the wizard_metro_icon_margin dimension read through dimenPx on the
 * wrapped MetroIconView.
 */
package ru.quarevio.android.wizard.impl.views

import ru.quarevio.client.R
import ru.quarevio.dimenPx

private class MetroIconViewMargin(private val view: MetroIconView) : () -> Int {
    override fun invoke() = view.dimenPx(R.dimen.wizard_metro_icon_margin)
}
