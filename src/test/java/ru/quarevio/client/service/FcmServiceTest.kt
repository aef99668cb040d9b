/*
 * Delivers data messages to a Robolectric-built FcmService and inspects what the
 * NotificationManager's shadow has posted. A push without a deep link shows nothing. A push with
 * one is posted under its order_id as the notification id. For a chat link, the service stores the
 * order token and adds two notification actions.
 */
package ru.quarevio.client.service

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FcmServiceTest {

    /**
     * Each pair becomes a string extra of the Bundle, and the RemoteMessage built from it carries
     * these as its data.
     */
    private fun push(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } })

    @Test
    fun pushWithDeepLinkIsShownUnderItsOrderId() {
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // This push has no deeplink or order_id and is expected to post nothing, so only the
        // second push is counted below.
        service.onMessageReceived(push("hsh" to "abc", "message" to "No link"))
        service.onMessageReceived(push("hsh" to "abc", "message" to "New response", "order_id" to "42",
            "deeplink" to "exampleapp://site-one.example/order?order_id=42", "title" to "null"))

        val posted = shadowOf(manager).allNotifications
        assertEquals(1, posted.size)
        // The notification id is the push's order_id, read from the string "42" as a number.
        assertEquals(42, shadowOf(manager).activeNotifications.single().id)
        assertEquals("New response", shadowOf(posted.single()).contentText)
        // A "title" value of "null" is not used as the title. The default "Notification" title is
        // shown instead.
        assertEquals("Notification", shadowOf(posted.single()).contentTitle)
    }

    @Test
    fun chatPushKeepsTheLinkOrderTokenAndOffersReplyAndMarkRead() {
        val service = Robolectric.buildService(FcmService::class.java).create().get()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        service.onMessageReceived(push("hsh" to "abc", "message" to "Hi", "order_id" to "7",
            "deeplink" to "exampleapp://site-one.example/chatForOrder?orderId=7&chatId=c1&orderToken=t1&messageId=m1"))

        // The orderToken parameter of the chat link is saved in the service's user settings.
        assertEquals("t1", service.userSettings.orderToken)
        assertEquals(2, shadowOf(manager).allNotifications.single().actions.size)
    }
}
