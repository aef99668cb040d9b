/*
 * Turns the data map of an incoming push message into app events, analytics and, when appropriate,
 * a visible notification. handlePushData filters out uninstall-tracking and silent pushes and
 * records delivery. It then skips display for guests or for a signed-in user with the app in the
 * foreground. Otherwise it either shows the notification at once or, when an image URL is present,
 * enqueues LoadPushPictureWorker to download images first. parseOrderInfo and getOrderToken each
 * run the deeplink through the converter to pull order parameters, and updateUninstallToken
 * forwards a new push token to the dispatcher and AppsFlyer.
 */
package ru.quarevio.client.service

import android.content.Context
import androidx.work.WorkManager
import com.appsflyer.AppsFlyerLib
import app.analytics.events.AnalyticsEvent
import container.AppContainer
import app.huawei.StringResources
import app.notifications.events.NotificationEvents
import app.notifications.NotificationsDispatcher
import ru.quarevio.ResourceProvider
import app.usecase.NotificationsCountRefresher
import user.UserManager
import deeplink.DeepLinkConverter
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam
import javax.inject.Inject
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.clickhouse.ClickhouseTracker

class PushNotificationHandler @Inject constructor(
    private val context: Context,
    private val userManager: UserManager,
    private val deepLinkConverter: DeepLinkConverter,
    private val resourceProvider: ResourceProvider,
    private val clickhouseTracker: ClickhouseTracker,
    private val notificationsCountUseCase: NotificationsCountRefresher,
    private val notificationsDispatcher: NotificationsDispatcher,
    private val notificationCenter: NotificationHelper,
) {

    /**
     * Returns a bundle only when the converted deeplink carries all four parameters and the order
     * id parses as an Int. For example, an order id of "12a" or a missing chat id gives null.
     */
    private fun parseOrderInfo(deeplink: String): NotificationHelper.RemoteActionBundle? {
        val answer = deepLinkConverter.convert(deeplink)
        val bundle = answer?.second ?: return null
        val orderId = bundle.getString(DeepLinkParam.ORDER_ID.key)?.toIntOrNull() ?: return null
        val orderToken = bundle.getString(DeepLinkParam.ORDER_TOKEN.key) ?: return null
        val chatId = bundle.getString(DeepLinkParam.CHAT_ID.key) ?: return null
        val messageId = bundle.getString(DeepLinkParam.MESSAGE_ID.key) ?: return null
        return NotificationHelper.RemoteActionBundle(
            orderId = orderId,
            chatToken = orderToken,
            chatId = chatId,
            messageId = messageId
        )
    }

    /**
     * Needs only the order token, so it can succeed where parseOrderInfo returns null.
     */
    private fun getOrderToken(deeplink: String): String? {
        val answer = deepLinkConverter.convert(deeplink)
        val bundle = answer?.second ?: return null
        return bundle.getString(DeepLinkParam.ORDER_TOKEN.key, null)
    }

    // The method is performed for 2 types of messaging (messageText, data)
    fun handlePushData(context: Context, data: Map<String, String>) {

        // Messages carrying this key end handling here, with no event, tracking or notification.
        if (data.containsKey("af-uinstall-tracking")) {
            // Don't listen to hms messages from af.
            return
        }
        val message = data["message"]
        val hsh = data["hsh"]

        // A missing hash together with a present but empty message marks a silent push. A missing
        // hash with any other message falls through to the next check and is dropped without
        // events.
        if (hsh == null && message != null && message.isEmpty()) {
            // Silent push: only request a device update, no notification or tracking.
            notificationsDispatcher.dispatch(NotificationEvents.DeviceUpdateEvent)
            return
        }

        if (hsh == null) {
            return
        }


        // Only 32-character hashes trigger a notification count refresh; other hashes are still
        // tracked and may still be shown.
        if (hsh.length == 32) {
            notificationsCountUseCase.refresh()
        }

        // new_deeplink takes precedence whenever its key is present. The result may be null, which
        // is checked only after tracking.
        val deeplink = when {
            data.containsKey("new_deeplink") -> data["new_deeplink"]
            else -> data["deeplink"]
        }


        // Delivery is dispatched and tracked before the display checks below, so it is recorded
        // even for pushes that are never shown. The display check groups as (token present and app
        // in foreground) or guest.
        notificationsDispatcher.dispatch(NotificationEvents.PushDeliveredEvent(hsh))
        clickhouseTracker.track(AnalyticsEvent.PushDeliveredEvent(message, deeplink, hsh))

        // Do not show push for guests or while a signed-in user has the application open
        if (userManager.token != null && MainApplication.isInForeground() || userManager.isGuest) return

        // Do not show push if there are no deeplink
        if (deeplink == null) return

        // Titles that AppContainer.isBlankTitle rejects are treated like missing ones and replaced
        // with the default title resource.
        val rawTitle = data["title"].takeUnless { AppContainer.isBlankTitle(it) }

        val title = rawTitle ?: resourceProvider.getString(StringResources.DEFAULT_TITLE)


        val orderIdString = data["order_id"]

        // Missing or non-numeric order ids become INVALID_ID; for example, "abc" gives -1, which
        // is still passed on and tracked as "-1".
        var orderId = INVALID_ID
        if (orderIdString != null) {
            orderId = orderIdString.toIntOrNull() ?: INVALID_ID
        }

        val picture = data["image"]
        val icon = data["icon"]
        val category = data["category"]

        var remoteActionBundle: NotificationHelper.RemoteActionBundle? = null
        // The actions-received event is tracked only when the deeplink yields a full order bundle.
        val nullableRemoteActionBundle = parseOrderInfo(deeplink)
        if (nullableRemoteActionBundle != null) {
            clickhouseTracker.track(
                AnalyticsEvent.PushActionsReceivedEvent(
                    hsh,
                    deeplink,
                    message ?: "",
                    orderId.toString()
                )
            )
            remoteActionBundle = nullableRemoteActionBundle
        }
        val orderToken = getOrderToken(deeplink)
        // The order token is saved whenever the deeplink contains one, even if parseOrderInfo
        // returned null.
        orderToken?.let { userManager.saveOrderToken(it) }

        // With an image URL, the worker builds the notification later, once the images load.
        // createRequest takes no action bundle, so remoteActionBundle reaches only the direct path
        // below.
        if (picture != null) {
            val workRequest = LoadPushPictureWorker.createRequest(
                orderId = orderId,
                deeplink = deeplink,
                hash = hsh,
                title = title,
                message = message ?: "",
                icon = icon,
                imageUrl = picture,
                category = category
            )

            WorkManager.getInstance(context).enqueue(workRequest)
        } else {
            notificationCenter.showNotification(
                orderId = orderId,
                title = title,
                text = message ?: "",
                deeplink = deeplink,
                hash = hsh,
                action = category,
                bundle = remoteActionBundle
            )
        }
    }

    /**
     * Reports a new push token both to in-app subscribers through the dispatcher and to AppsFlyer
     * for uninstall tracking.
     */
    fun updateUninstallToken(newToken: String) {
        notificationsDispatcher.dispatch(NotificationEvents.UninstallTokenEvent(newToken))
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, newToken)
    }

    companion object {
        private const val INVALID_ID = -1
    }
}
