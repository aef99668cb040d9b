/*
 * Sets the hosting activity's title to the given string. When fragment.activity is null, the safe
 * call skips the update.
 */
package ru.quarevio.client.modules.paywalldetails.view

import ru.quarevio.BaseFragment
import ru.quarevio.PaywallDetailsScreen

internal class SetTitle(
    private val fragment: BaseFragment,
    private val renderParams: PaywallDetailsScreen.SettingsRenderParams
) : (
    String
) -> Unit {
    override operator fun invoke(p1: String) {
        fragment.activity?.setTitle(p1)
    }
}
