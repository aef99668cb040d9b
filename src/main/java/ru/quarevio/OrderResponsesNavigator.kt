package ru.quarevio

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.shared.clickhouse.data.PaywallType
import ru.quarevio.client.feature.preset.view.PresetFragment
import ru.quarevio.client.features.banned.view.BannedProfileFragment
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.paywall.view.PaywallFragment
import ru.quarevio.client.modules.activities.AppActivity

/**
 * Where the order's responses lead: the chats and the details through the order screen's router,
 * the paywall and the preset through the activity's router, the phone, the browser and sharing through intents.
 */
class OrderResponsesNavigator(
    private val orderId: Long,
    private val router: () -> OrderRouter,
    private val activity: () -> FragmentActivity
) : ResponsesNavigator {

    private fun start(intent: Intent, onFailure: () -> Unit = {}) {
        try {
            activity().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            onFailure()
        }
    }

    override fun openOrderDetails(
        orderId: Long,
        serviceName: String?,
        serviceId: Int?,
        serviceAlias: String?,
        rejectReason: String?,
        isVisibleInBo: Boolean,
        isOrderPublished: Boolean,
        isMachineryEnabled: Boolean
    ) = router().openOrderDetails(orderId, serviceName, serviceId, isVisibleInBo, null)

    override fun openChat(orderId: Long, chatId: String?, name: String?, photo: String?, freeResponsesAvailable: Boolean, fromList: Boolean) {
        chatId?.let { router().openChat(orderId, it, name, photo, fromList) }
    }

    override fun shareOrder(
        shareUrl: String,
        orderId: String,
        isVisibleInBo: Boolean,
        serviceName: String?,
        serviceId: Int?,
        serviceAlias: String?,
        isMachineryPublished: Boolean
    ) = start(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl), serviceName))

    override fun openWebPage(url: String, title: String?) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun openPresetPaywall(orderId: String, preset: ResponsesPreset, paywallType: PaywallType) =
        (activity() as AppActivity).navigateTo(PaywallFragment.TAG, addToBackStack = true) {
            PaywallFragment().apply { arguments = BaseFragment.createArguments(PaywallArgs(orderId.toLong())) }
        }

    /** The order's preset on the preset screen (the recommended preset page that it opened takes a preset's id, not an order's). */
    override fun openPresetDetails(orderId: Long) {
        val activity = activity() as AppActivity
        val dependencies = (activity.application as DependencyProvider).dependencies[PresetDependencies::class.java] as PresetDependencies
        activity.lifecycleScope.launch {
            val preset = runCatching { dependencies.paywallRepository().getOrderDetails(orderId) }.getOrNull() ?: return@launch
            val price = preset.orderStatusInfo.priceInfo.price
            val status = PresetStatus(preset.presetName, preset.presetName, preset.presetInfo?.infoText, null,
                options = preset.orderStatusInfo.presetOptions.map { PresetStatusOption(it, null) })
            val data = PresetData(preset.presetId, PaywallType.DEFAULT, PresetOrderDetails(orderId.toString(), "${price.amount} ${price.currency}", status))
            activity.navigateTo(PresetFragment.TAG, addToBackStack = true) { PresetFragment().apply { arguments = ArgumentStateFragment.createArguments(data) } }
        }
    }

    /** The order's details hold its support chat. */
    override fun openSupport() = router().openOrderDetails(orderId, null, null, false, null)

    override fun openBannedProfile(data: BannedProfileData) = BannedProfileFragment.show(activity().supportFragmentManager, data)

    /** [chats] is the project whose other services the client asked to see. */
    override fun openShowMore(chats: String) = router().goToCreateOrderFromMain(chats)

    override fun openServiceRequest(info: PServiceInfo) = router().goToRecommendedOrder(info)

    override fun callPhone(phone: String, onFailure: () -> Unit) = start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")), onFailure)
}
