package ru.quarevio.client.modules.activities

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import ru.quarevio.PaywallNavigator
import ru.quarevio.PaywallRouter
import ru.quarevio.WebViewParams
import ru.quarevio.shared.clickhouse.data.PaywallType

/**
 * Where the paywall that AppActivity hosts goes. The first commit has no preset-info or time-slot screen (their
 * views stay out), so the preset's info and its times are read on the order's own screen.
 */
class AppPaywallRouter(private val activity: AppActivity) : PaywallRouter, PaywallNavigator {

    override val navigator: PaywallNavigator = this

    override var fragmentManagerRef: WeakReference<FragmentManager>? = null

    override fun goBack() = activity.onBackPressed()

    override fun closePreset(orderId: Long) = activity.goToOrder(orderId.toString(), null, false, null)

    override fun openPresetInfo(orderId: Long, paywallType: PaywallType, isSkipAllowed: Boolean) = closePreset(orderId)

    override fun completePaywall(screenResult: Long) = goBack()

    override fun openLink(url: String) = activity.openUrl(url)

    override fun openChooseTime(presetId: Long) = goBack()

    override fun openPersonalData(url: String) = activity.goToWebView(url, null, WebViewParams.Default)

    override fun updateQuery(query: String) {}
}
