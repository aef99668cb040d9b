/*
 * Checks the messaging service built by Robolectric. A received push that carries a message and an
 * order id is posted as a notification, and a new token is stored where PushTokenProvider reads
 * it. A client credential is saved before the service is created, so the service runs for a
 * logged-in client from its first call.
 */
package ru.quarevio.client.service

import android.app.NotificationManager
import android.content.Context
import com.huawei.hms.push.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Credential
import ru.quarevio.PushTokenProvider
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.network.credential.JwtCredentialType

@RunWith(RobolectricTestRunner::class)
class StoreSpecificMessagingServiceTest : AppBackendTest() {

    @Test
    fun aHuaweiPushIsShownAndItsTokenReachesThePushSync() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        MainApplication.PreferencesCredentialStore(app).save(Credential("client-token", JwtCredentialType.CLIENT))
        val service = Robolectric.buildService(StoreSpecificMessagingService::class.java).create().get()

        service.onMessageReceived(RemoteMessage(mapOf("hsh" to "h-1", "message" to "New response", "order_id" to "42",
            "deeplink" to "exampleapp://site-one.example/order?order_id=42", "title" to "Order")))
        service.onNewToken("hms-token")

        // The test expects the notification under id 42, the same value as the push's order_id,
        // and reads its content text through the shadow.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(42)
        assertEquals("New response", shadowOf(shown).contentText)
        // The token given to onNewToken is expected back from a separate PushTokenProvider built
        // on the same application.
        assertEquals("hms-token", PushTokenProvider(app).getPushToken())
    }
}
