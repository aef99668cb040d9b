package ru.quarevio.client.modules.activities

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRouter
import ru.quarevio.PreviousPresetPaywallArgs
import ru.quarevio.WebViewParams
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywalldetails.view.PaywallDetailsFragment
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.clickhouse.data.PaywallType

/**
 * Where the paywall that AppActivity hosts goes: the preset's info page over it; the first commit has no time-slot
 * screen (its view stays out), so the preset's times are read on the order's own screen.
 */
class AppPaywallRouter(private val activity: AppActivity) : PaywallRouter, PaywallNavigator {

    override val navigator: PaywallNavigator = this

    override var fragmentManagerRef: WeakReference<FragmentManager>? = null

    override fun goBack() = activity.onBackPressed()

    override fun closePreset(orderId: Long) = activity.goToOrder(orderId.toString(), null, false, null)

    override fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean) =
        activity.navigateTo(PaywallDetailsFragment.TAG, addToBackStack = true) {
            PaywallDetailsFragment().apply {
                arguments = BaseFragment.createArguments(PreviousPresetPaywallArgs(orderId, paywallType, FromSection.PRESET_PAYWALL))
            }
        }

    override fun completePaywall(screenResult: Long) = goBack()

    override fun openLink(url: String) = activity.openUrl(url)

    override fun openChooseTime(presetId: Long) = goBack()

    override fun openPersonalData(url: String) = activity.goToWebView(url, null, WebViewParams.Default)

    override fun updateQuery(query: String) {}
}
