/*
 * Handles incoming FCM messages. It reduces each message's data to a map of plain string fields,
 * records delivery through the event bus and analytics, then decides whether to show a
 * notification. A notification is shown either directly through NotificationHelper or through a
 * WorkManager job that first downloads an image. Dependencies are injected in onCreate before
 * super.onCreate(), and every handler relies on them. New push tokens are forwarded to the event
 * bus.
 */
package ru.quarevio.client.service

import androidx.collection.ArrayMap
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.android.AndroidInjection
import dagger.android.HasAndroidInjector
import app.analytics.events.AnalyticsEvent
import ru.quarevio.AnalyticsEvent as AnalyticsEvent2
import ru.quarevio.ClickhouseTracker
import ru.quarevio.Analytics
import deeplink.DeepLinkConverter
import ru.quarevio.EventBus
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.NotificationsCountUseCase
import ru.quarevio.SessionProvider
import ru.quarevio.UserSession
import ru.quarevio.client.MainApplication as App
import ru.quarevio.client.R
import ru.quarevio.client.managers.deeplink.data.DeepLinkParam

public class FcmService : FirebaseMessagingService() {
    /**
     * These fields are filled by AndroidInjection in onCreate, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userSettings: UserSession
    lateinit var analyticsHelper: Analytics
    lateinit var analyticsTracker: ClickhouseTracker
    lateinit var pushNotifier: NotificationHelper
    lateinit var deepLinkParser: DeepLinkConverter
    lateinit var orderRefresher: NotificationsCountUseCase
    lateinit var eventDispatcher: EventBus
    lateinit var sessionProvider: SessionProvider

    override fun onCreate() {
        val applicationModule = application
        // Injection needs the application to implement HasAndroidInjector. Otherwise the service fails as soon as
        // it is created.
        if (applicationModule !is HasAndroidInjector) {
            throw RuntimeException(
                "${applicationModule::class.java.canonicalName} does not implement ${HasAndroidInjector::class.java.canonicalName}"
            )
        }
        // Injects the service's dependencies from the application's injector
        AndroidInjection.inject(this)
        super.onCreate()
    }

    /**
     * @param message Object representing the message received from FCM.
     */
    public override fun onMessageReceived(message: RemoteMessage) {
        // A message without extras becomes an empty Bundle, so the fold below yields an empty map.
        val d = message.toIntent().extras ?: android.os.Bundle()
        // Only String values are kept, and keys added by the transport are dropped. For example,
        // {hsh="abc", from="123", badge=5} becomes {hsh="abc"}.
        val messageData: MutableMap<String, String> = d.keySet()
            .fold(ArrayMap<String, String>()) { acc: ArrayMap<String, String>, key: String ->
                val value: Any? = d.get(key)

                if (value is String) {
                    val finalValue: String = value
                    val isProhibitedKey =
                        (key.startsWith("google.") || key.startsWith("gcm.") || key == "from" || key == "message_type" || key == "collapse_key")

                    if (!isProhibitedKey) {
                        acc.put(key, finalValue)
                    }
                }
                acc
            }

        val messageBody: String? = messageData.get("message")
        val hsh: String? = messageData.get("hsh")
        // A message with no hsh and an exactly empty "message" is treated as a device update
        // request, and no notification follows.
        if (hsh == null && messageBody != null && messageBody.isEmpty()) {
            eventDispatcher.post(AnalyticsEvent2.DeviceUpdateRequested)
            return
        }
        // Without hsh, nothing is recorded and nothing is shown.
        if (hsh == null) {
            return
        }

        // Only a hash of exactly 32 characters triggers the notifications count refresh.
        if (hsh.length == 32) {
            orderRefresher.refresh()
        }

        // "new_deeplink" wins whenever present, because the map holds only non-null String values.
        val deepLink = if (messageData.containsKey("new_deeplink")) messageData.get("new_deeplink") else messageData.get("deeplink")

        // Delivery is posted and tracked before the suppression checks below, so every message
        // with hsh is counted even when it is never shown.
        eventDispatcher.post(event = AnalyticsEvent2.PushDelivered(hsh))
        analyticsTracker.track(AnalyticsEvent.PushDeliveredEvent(messageBody, deepLink, hsh))

        // Nothing is shown while an order token is stored and at least one activity is open.
        if (userSettings.orderToken != null && App.openActivitiesCount != 0) {
            return
        }
        if (userSettings.suppressPushes) {
            return
        }
        // Without a deep link there is no notification, though delivery was already recorded
        // above.
        if (deepLink == null) {
            return
        }

        // An empty title or the literal text "null" falls back to the default title resource.
        var title: String? = messageData.get("title").takeIf { !it.isNullOrEmpty() && it != "null" }
        if (title == null) {
            title = getString(R.string.push_notifications_notification_default_title)
        }
        val icon = messageData.get("icon")
        val category = messageData.get("category")
        val image = messageData.get("image")
        // A missing or non-numeric order_id becomes -1, so "12a" gives -1.
        val orderId = messageData.get("order_id")?.toIntOrNull() ?: -1

        val deepLinkArgs = deepLinkParser.convert(deepLink = deepLink)?.second
        // The action bundle is built only when the deep link parses and carries an integer order
        // id plus token, chat id and message id. If any of these is missing, the result is null.
        val orderNavData =
            deepLinkArgs?.getString(DeepLinkParam.ORDER_ID.key)?.toIntOrNull()
                ?.let { parsedOrderId ->
                    val token = deepLinkArgs.getString(DeepLinkParam.ORDER_TOKEN.key)
                    if (token != null) {
                        val chatId = deepLinkArgs.getString(DeepLinkParam.CHAT_ID.key)
                        if (chatId != null) {
                            val messageId = deepLinkArgs.getString(DeepLinkParam.MESSAGE_ID.key)
                            if (messageId != null) NotificationHelper.RemoteActionBundle(
                                parsedOrderId,
                                token,
                                chatId,
                                messageId
                            )
                            else null
                        } else null
                    } else null
                }
        // The actions event is tracked only when the bundle was built. Its orderId comes from the
        // message data, not the deep link, so it can be "-1".
        orderNavData?.let<NotificationHelper.RemoteActionBundle, Unit> {
            analyticsTracker.track(
                event = AnalyticsEvent.PushActionsReceivedEvent(
                    hsh = hsh,
                    deeplink = deepLink,
                    text = messageBody ?: "",
                    orderId = orderId.toString()
                )
            )
        }

        // The deep link is converted again, and any order token in it overwrites the stored one.
        // This happens after the open-activity check, so it only affects later messages.
        deepLinkParser.convert(deepLink = deepLink)
            ?.second?.getString(DeepLinkParam.ORDER_TOKEN.key, null)?.let {
                userSettings.orderToken = it
            }

        // Without an image, the notification is shown at once and can carry the action bundle.
        if (image == null) {
            pushNotifier.showNotification(
                orderId = orderId,
                title = title,
                text = messageBody ?: "",
                deeplink = deepLink,
                hash = hsh,
                action = category,
                bundle = orderNavData
            )
        } else {
            // The picture is downloaded in the background before the notification is shown
            val picLoadData = Data.Builder()
                .putInt("order_id", orderId)
                .putString("deeplink", deepLink)
                .putString("hsh", hsh)
                .putString("title", title)
                .putString("message", messageBody ?: "")
                .putString("icon", icon)
                .putString("image", image)
                .putString("category", category)
                .build()
            // The picture job runs only while the device has a connected network.
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request: WorkRequest = OneTimeWorkRequest.Builder(LoadPushPictureWorker::class.java)
                .setInputData(picLoadData)
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(this).enqueue(request)
        }
    }

    /**
     * New tokens go only to the event bus, which depends on injection in onCreate having run.
     */
    public override fun onNewToken(token: String) {
        eventDispatcher.post(event = AnalyticsEvent2.PushTokenReceived(token))
    }

    companion object
}
