package ru.quarevio.client.service

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import dagger.android.AndroidInjection
import javax.inject.Inject

/**
 * A service class for handling Huawei Push Notifications (HMS).
 *
 * This class extends [HmsMessageService] and is responsible for receiving and processing push notifications
 * received from Huawei's HMS Push Kit. It uses a common [PushNotificationHandler] for handling push data.
 *
 * Key Functions:
 * - `onMessageReceived`: Invoked when a new remote message is received.
 *   Processes the received push data using the common push notification handler.
 * - `onNewToken`: Invoked when a new token is generated for the device. Updates the uninstall token
 *   using the common push notification handler.
 */
class StoreSpecificMessagingService : HmsMessageService() {

    /**
     * Filled by AndroidInjection.inject in onCreate. It is uninitialized until then.
     */
    @Inject
    lateinit var commonPushHandler: PushNotificationHandler

    override fun onCreate() {
        // Injection runs before super.onCreate, so commonPushHandler is set before any message or
        // token callback can reach it.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Only the data payload map is handed to the shared handler.
        commonPushHandler.handlePushData(this, message.dataOfMap)
    }

    override fun onNewToken(token: String) {
        // A new token is forwarded so that uninstall tracking stays current.
        commonPushHandler.updateUninstallToken(token)
    }
}
