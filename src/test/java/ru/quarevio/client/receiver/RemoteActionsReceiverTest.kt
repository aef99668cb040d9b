/*
 * Tests RemoteActionsReceiver, which handles notification actions such as replying to a chat or
 * marking it read, against the test backend. setUp records analytics events in place of the real
 * tracker, installs a WorkManager bound to this test's app, and stores a CLIENT token for user
 * "77" in the credentials preferences. The receiver queues works that wait for a connected
 * network, so each test calls networkAvailable after onReceive and then waits on the backend's
 * state. waitFor fails with the list of requests the backend saw if its condition never holds.
 */
package ru.quarevio.client.receiver

import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import app.analytics.events.AnalyticsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import ru.quarevio.client.AppBackendTest
import ru.quarevio.client.MainApplication
import ru.quarevio.client.service.NotificationHelper
import ru.quarevio.shared.clickhouse.ClickhouseTracker
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import server.OrderRecord

@RunWith(RobolectricTestRunner::class)
class RemoteActionsReceiverTest : AppBackendTest() {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Every event passed to trackEvent, in order, so a test can assert exactly one.
     */
    private val tracked = mutableListOf<AnalyticsEvent>()
    /**
     * A getter, so the service is looked up on each use.
     */
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun setUp() {
        // Only trackEvent is recorded; ClickhouseEvent tracking is ignored.
        app.clickhouseTracker = object : ClickhouseTracker {
            override fun trackEvent(event: AnalyticsEvent) { tracked += event }
            override fun track(event: ClickhouseEvent) {}
        }
        // A WorkManager of this test's app: the one that an earlier test's app started keeps that app.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, androidx.work.Configuration.Builder().build()))
        // User "77" must own each order the tests create (OrderRecord(n, "77")) for the actions to
        // act on them. commit writes synchronously, so the token is stored before the receiver
        // runs.
        val token = backend.state.issueToken("CLIENT", "77").token
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit()
            .putString("token", token).putString("type", "CLIENT").commit()
    }

    @Test
    fun replyFromThePushIsSentToTheChatAndMarksItRead() {
        val chats = backend.state.chats
        // Order 5 gets a chat with one incoming message from the specialist; it is also the
        // notification id shown below.
        val chat = chats.chat(5, "Anna").also { backend.state.data.orders.orders[5] = OrderRecord(5, "77") }
        val incoming = chats.message(chat, chat.specialistId, "Hello")
        app.notificationHelper.showNotification(
            5, "Anna", "Hello", "profiapp://quarevio.ru/chat", "h".repeat(32), "VIEW_BLOG",
            NotificationHelper.RemoteActionBundle(5, "order-token", chat.id, incoming.id.toString()),
        )

        val shown = shadowOf(notifications).getNotification(5)
        // The reply action sits at index 1, which the test uses below.
        assertEquals(listOf("View blog", "Reply", "Mark as read"), shown.actions.map { it.title.toString() })
        // Tapping the notification opens the deep link and marks the start as coming from a push.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals("profiapp://quarevio.ru/chat", tap.dataString)
        assertTrue(tap.getBooleanExtra("is_push", false))

        val reply = shown.actions[1]
        // A copy of the intent the action would send. The reply text is then attached under
        // key_remote_input, as the system does when the user replies from a notification.
        val intent = Intent(shadowOf(reply.actionIntent).savedIntent)
        RemoteInput.addResultsToIntent(reply.remoteInputs, intent, Bundle().apply { putCharSequence("key_remote_input", "Thanks") })
        RemoteActionsReceiver().onReceive(app, intent)
        // Made available after onReceive, so the works already queued start now.
        networkAvailable()

        // Both the sent text and the read mark must reach the server.
        waitFor { chat.messages.any { it.text == "Thanks" } && incoming.readByClient }
        assertTrue(tracked.single() is AnalyticsEvent.PushReplySentEvent)
        // A successful reply also removes the notification.
        assertNull(shadowOf(notifications).getNotification(5))
    }

    @Test
    fun eachChatMarkedReadFromItsPushIsRead() {
        val chats = backend.state.chats
        // Orders 7 and 8 each get a chat with one incoming message; each pair is (message, chat).
        val incoming = listOf(7L to "Vera", 8L to "Gleb").map { (order, name) ->
            backend.state.data.orders.orders[order] = OrderRecord(order, "77")
            chats.chat(order, name).let { chats.message(it, it.specialistId, "Hello") to it }
        }
        incoming.forEach { (message, chat) ->
            RemoteActionsReceiver().onReceive(app, RemoteActionsReceiver.createIntent(app, "mark_as_read_action", chat.orderId.toInt(), "order-token", chat.id, message.id.toString()))
        }
        networkAvailable()

        // waitFor itself asserts, so this is the test's check that both messages were marked read.
        waitFor { incoming.all { it.first.readByClient } }
    }

    @Test
    fun aReplyWithoutTextSendsNoMessage() {
        val chats = backend.state.chats
        val chat = chats.chat(6, "Boris").also { backend.state.data.orders.orders[6] = OrderRecord(6, "77") }
        val incoming = chats.message(chat, chat.specialistId, "Hello")
        // A reply action with no remote input, so there is no reply text.
        RemoteActionsReceiver().onReceive(app, RemoteActionsReceiver.createIntent(app, "reply_action", 6, "order-token", chat.id, incoming.id.toString()))
        networkAvailable()

        waitFor { backend.state.requests.isNotEmpty() }
        // The reply's works are over: the send of no text, and the mark-as-read that follows only a sent reply.
        waitFor { WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().let { works -> works.size == 2 && works.all { it.state.isFinished } } }
        assertEquals(listOf("Hello"), chat.messages.map { it.text })
        // No reply was sent, so the incoming message stays unread.
        assertTrue(!incoming.readByClient)
    }

    @Test
    fun anActionWithoutItsChatIsReportedAndSendsNothing() {
        // Without chat_id the action cannot name its chat.
        val intent = RemoteActionsReceiver.createIntent(app, "reply_action", 5, "order-token", "chat-1", "1")
            .apply { removeExtra("chat_id") }
        RemoteActionsReceiver().onReceive(app, intent)

        assertTrue(tracked.single() is AnalyticsEvent.PushActionsClickFailEvent)
        // Checked right away: no GraphQL request was made.
        assertTrue(backend.state.requests.none { it.path == "/graphql" })
    }

    /** Robolectric's network is not validated and reports no change: the works wait for a connected network. */
    private fun networkAvailable() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork!!
        // A Wi-Fi network with internet access that is also marked validated.
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        // Setting the capabilities alone reports nothing, so every registered callback is told of
        // the change.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs the main looper's queued tasks without advancing its clock, then sleeps 20 ms
            // of real time so works and server threads can make progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Fails on timeout, listing each request's operation and status as the backend saw them.
        assertTrue("timed out: ${backend.state.requests.map { "${it.operation} ${it.status}" }}", condition())
    }
}
