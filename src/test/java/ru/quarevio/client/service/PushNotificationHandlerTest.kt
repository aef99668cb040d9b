/*
 * Drives PushNotificationHandler directly with fakes that record what it does. A user manager
 * records the saved order token, a tracker collects analytics events, a counter counts badge
 * refreshes, and a dispatcher collects notification events. The notifications it posts are read by
 * order id from the NotificationManager shadow. The tests cover chat pushes with reply and
 * mark-as-read actions, replacing a notification for the same order, a push with no text, guest
 * and no-link pushes that are not shown, and a silent push.
 */
package ru.quarevio.client.service

import android.app.NotificationManager
import android.content.Context
import app.analytics.events.AnalyticsEvent
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.usecase.NotificationsCountRefresher
import deeplink.DeepLinkParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.ResourceProvider
import ru.quarevio.client.MainApplication
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class PushNotificationHandlerTest {
    /**
     * The cast needs Robolectric's application to be MainApplication. Its notificationHelper and
     * strings are handed to the handler.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val dispatched = mutableListOf<NotificationEvents>()
    private val tracked = mutableListOf<AnalyticsEvent>()
    /**
     * Counts NotificationsCountRefresher.refresh calls, that is, one per push the handler shows.
     */
    private var refreshed = 0
    private val users = object : UserManager {
        override val appsFlyerId = "af-1"
        // No client token: whether another activity is in the foreground does not matter then.
        override var token: String? = null
        override var isGuest = false
        // Not part of the interface. It records the token passed to saveOrderToken so tests can
        // read it.
        var orderToken: String? = null
        override fun saveOrderToken(orderToken: String) { this.orderToken = orderToken }
    }
    private val handler = PushNotificationHandler(
        app,
        users,
        DeepLinkParser(),
        object : ResourceProvider {
            override fun getString(id: Int) = app.getString(id)
            override fun getString(id: Int, vararg args: Any?) = app.getString(id, *args)
            // Plural strings come back empty and dimensions come back as zero, so notifications
            // built here do not depend on those resources.
            override fun getQuantityString(id: Int, quantity: Int, vararg args: Any?) = ""
            override fun getDimensionPixelSize(id: Int) = 0
        },
        object : ClickhouseTracker {
            override fun trackEvent(event: AnalyticsEvent) { tracked += event }
            // ClickhouseEvent tracking is dropped. Only AnalyticsEvent values are recorded in
            // tracked.
            override fun track(event: ClickhouseEvent) {}
        },
        object : NotificationsCountRefresher {
            override fun refresh() { refreshed++ }
        },
        object : NotificationsDispatcher {
            override fun getDeviceToken() = ""
            override fun isNotificationsEnabled() = true
            override fun isAdsAllowed() = true
            override fun dispatch(event: NotificationEvents) { dispatched += event }
        },
        app.notificationHelper,
    )
    /**
     * A getter, so each use gets the system NotificationManager afresh.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * A chat link for order 5 with chat chat-1, order token tok and message 9. Tests build
     * variants of it by replacing parts.
     */
    private val chatLink = "exampleapp://site-one.example/chatForOrder?orderId=5&chatId=chat-1&orderToken=tok&messageId=9"

    @Test
    fun aChatPushIsShownWithReplyAndMarkAsRead() {
        handler.handlePushData(app, mapOf("message" to "Hello", "hsh" to "h".repeat(32), "deeplink" to chatLink, "order_id" to "5"))

        // The notification is looked up by id 5, the push's order_id. The push has no title key,
        // so the default title string is used below.
        val shown = shadowOf(notifications).getNotification(5)
        assertEquals(listOf("Reply", "Mark as read"), shown.actions.map { it.title.toString() })
        assertEquals(app.getString(ru.quarevio.client.R.string.default_notification_title), shadowOf(shown).contentTitle)
        assertEquals("tok", users.orderToken)
        // Showing the push triggers exactly one count refresh. Delivery is dispatched once, and
        // the actions are tracked as received.
        assertEquals(1, refreshed)
        assertTrue(dispatched.single() is NotificationEvents.PushDeliveredEvent)
        assertTrue(tracked.any { it is AnalyticsEvent.PushActionsReceivedEvent })
    }

    @Test
    fun aNewChatPushForTheSameOrderMarksItsOwnMessageRead() {
        handler.handlePushData(app, mapOf("message" to "Hello", "hsh" to "abc", "deeplink" to chatLink, "order_id" to "5"))
        // The second push has the same order_id, so it replaces notification 5. Its link now
        // carries messageId=10.
        handler.handlePushData(app, mapOf("message" to "Again", "hsh" to "abc", "deeplink" to chatLink.replace("messageId=9", "messageId=10"), "order_id" to "5"))

        val markAsRead = shadowOf(notifications).getNotification(5).actions[1].actionIntent
        // The mark-as-read action's intent carries the message_id of the latest push, 10 rather
        // than 9.
        assertEquals("10", shadowOf(markAsRead).savedIntent.getStringExtra("message_id"))
    }

    @Test
    fun aPushWithoutAMessageIsShownWithoutText() {
        handler.handlePushData(app, mapOf("hsh" to "abc", "deeplink" to chatLink, "order_id" to "5"))

        // With no "message" key the notification is still posted, with empty content text.
        assertEquals("", shadowOf(shadowOf(notifications).getNotification(5)).contentText.toString())
    }

    @Test
    fun noPushIsShownToAGuestOrWithoutADeepLinkButItsDeliveryIsCounted() {
        // The guest flag is on only for the first push. The second push has no deeplink, so
        // neither push is shown.
        users.isGuest = true
        handler.handlePushData(app, mapOf("message" to "Hello", "hsh" to "abc", "deeplink" to chatLink, "order_id" to "5"))
        users.isGuest = false
        handler.handlePushData(app, mapOf("message" to "Hello", "hsh" to "abc", "order_id" to "6"))

        assertNull(shadowOf(notifications).getNotification(5))
        assertNull(shadowOf(notifications).getNotification(6))
        // Both pushes are still dispatched as delivered, but no count refresh is made because
        // nothing was shown.
        assertEquals(2, dispatched.count { it is NotificationEvents.PushDeliveredEvent })
        assertEquals(0, refreshed)
    }

    @Test
    fun aSilentPushAsksForADeviceUpdateOnly() {
        // A push whose only key is an empty message dispatches a single DeviceUpdateEvent and
        // tracks no analytics event.
        handler.handlePushData(app, mapOf("message" to ""))

        assertEquals(listOf(NotificationEvents.DeviceUpdateEvent), dispatched)
        assertTrue(tracked.isEmpty())
    }
}
