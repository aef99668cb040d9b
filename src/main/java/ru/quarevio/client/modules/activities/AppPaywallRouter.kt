package ru.quarevio.client.modules.activities

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ru.quarevio.PaywallArgs
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRouter
import ru.quarevio.PaywallTimeSlotsRouter
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.WebViewParams
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywalldetails.view.PaywallDetailsFragment
import ru.quarevio.client.features.paywalltimeslots.view.PaywallTimeSlotsFragment
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/**
 * Where the paywall that AppActivity hosts goes: the preset's info page over it, which books a time slots paywall's
 * preset on the time slots screen; that screen leads back to the paywall once the preset is booked.
 */
class AppPaywallRouter(private val activity: AppActivity) : PaywallRouter, PaywallNavigator, PaywallTimeSlotsRouter {

    override val navigator: PaywallNavigator = this

    override var fragmentManagerRef: WeakReference<FragmentManager>? = null

    override fun goBack() = activity.onBackPressed()

    override fun closePreset(orderId: Long) = activity.goToOrder(orderId.toString(), null, false, null)

    override fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean) =
        activity.navigateTo(PaywallDetailsFragment.TAG, addToBackStack = true) {
            PaywallDetailsFragment().apply {
                arguments = BaseFragment.createArguments(PreviousPresetPaywallArgs(orderId, paywallType, FromSection.PRESET_PAYWALL, paywallType == PaywallType.V2_TIMESLOTS))
            }
        }

    override fun completePaywall(screenResult: Long) = goBack()

    override fun openLink(url: String) = activity.openUrl(url)

    /** [presetId] is the info page's, which is the order's id. */
    override fun openChooseTime(presetId: Long) =
        activity.navigateTo(PaywallTimeSlotsFragment.TAG, addToBackStack = true) {
            PaywallTimeSlotsFragment().apply { arguments = BaseFragment.createArguments(PaywallArgs(presetId)) }
        }

    override fun finishFlow() = activity.returnToPaywall()

    override fun openPersonalData(url: String) = activity.goToWebView(url, null, WebViewParams.Default)

    override fun updateQuery(query: String) {}
}
