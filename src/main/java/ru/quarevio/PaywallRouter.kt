package ru.quarevio

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ru.quarevio.shared.clickhouse.data.PaywallType

/** Where the preset paywall goes. */
interface PaywallRouter {
    val navigator: PaywallNavigator

    /** The paywall's child fragment manager, for its dialogs; set while its view exists. */
    var fragmentManagerRef: WeakReference<FragmentManager>?

    fun goBack()

    /** Leaves the paywall without a preset and goes on with the order. */
    fun closePreset(orderId: Long)

    fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean)

    /** Ends the paywall flow with the chosen preset as its result. */
    fun completePaywall(screenResult: Long)
}
