package ru.quarevio.client

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun pushOpenCancelsItsOrdersNotificationAndIsTracked() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val note = Notification.Builder(app, "channel_notifications").build()
        notifications.notify(7, note)
        notifications.notify(8, note)
        val skipSplash = android.os.Bundle().apply { putString("isSkipSplashScreen", "true") }

        val shell = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("launchArgs", skipSplash)
                .putExtra("is_push", true).putExtra("message", "Новый отклик").putExtra("order_id", 7).putExtra("hsh", "h-7"),
        ).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())
        shell.newIntent(Intent().putExtra("is_push", true).putExtra("message", "Без заказа"))

        assertEquals(listOf(8), shadowOf(notifications).activeNotifications.map { it.id })
        val end = System.currentTimeMillis() + 10_000
        while (backend.analytics.batches.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val events = backend.analytics.batches.joinToString { it.body["events"].toString() }
        assertTrue(events, events.contains("app_push_opened") && events.contains("h-7") && events.contains("Без заказа"))
    }

    companion object {
        private lateinit var backend: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendServer.start()
            System.setProperty(MainApplication.BACKEND_PROPERTY, backend.url)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
            System.clearProperty(MainApplication.BACKEND_PROPERTY)
        }
    }
}
