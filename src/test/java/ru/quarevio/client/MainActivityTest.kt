package ru.quarevio.client

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppBackendTest() {

    @Test
    fun theShellShowsItsSplashOnceInThreeDays() {
        val app = RuntimeEnvironment.getApplication()
        val next = Intent(app, MainActivity::class.java)

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // splash.Ids.animationView holds the id of the Lottie view inside the splash dialog.
        val animation = dialog.findViewById<LottieAnimationView>(splash.Ids.animationView)!!
        // Each turn moves the main looper's clock on by 200 ms. The loop ends when the dialog has
        // closed itself, because true is returned only once it is no longer showing.
        waitFor {
            // Robolectric never tells the dialog's views that its window became visible.
            animation.drawable?.takeUnless { it.isVisible }?.setVisible(true, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            true.takeUnless { dialog.isShowing }
        }

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        // The latest dialog is still the first one, so the second launch did not show the splash.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun pushOpenCancelsItsOrdersNotificationAndIsTracked() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same notification is posted twice, under ids 7 and 8, so only the id can tell the
        // two apart.
        val note = Notification.Builder(app, "channel_notifications").build()
        notifications.notify(7, note)
        notifications.notify(8, note)
        // A push token is stored so the push opening can be reported for this device.
        app.getSharedPreferences("push_tokens", Context.MODE_PRIVATE).edit().putString("push_token", "fcm-7").commit()
        val skipSplash = android.os.Bundle().apply { putString("isSkipSplashScreen", "true") }

        val shell = Robolectric.buildActivity(
            MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("launchArgs", skipSplash)
                .putExtra("is_push", true).putExtra("message", "Новый отклик").putExtra("order_id", 7).putExtra("hsh", "h-7"),
        ).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())
        // A second push without an order id arrives on the running activity.
        shell.newIntent(Intent().putExtra("is_push", true).putExtra("message", "Без заказа"))

        // Only notification 7, matching order_id 7, is cancelled. The push without an order leaves
        // 8 in place.
        assertEquals(listOf(8), shadowOf(notifications).activeNotifications.map { it.id })
        waitFor { backend.analytics.batches.takeIf { it.isNotEmpty() } }
        val events = backend.analytics.batches.joinToString { it.body["events"].toString() }
        assertTrue(events, events.contains("app_push_opened") && events.contains("h-7") && events.contains("Без заказа"))
        val device = { backend.state.data.pushSender.devices[(app as MainApplication).userSession.getUid()] }
        // Only "h-7" is recorded as opened, because the second push carried no "hsh" value.
        assertEquals(listOf("h-7"), waitFor { device()?.opened?.takeIf { it.isNotEmpty() } })
    }

    /**
     * Returns the first non-null value read, pumping the main looper before each read and waiting
     * 20 ms between tries. After 10 seconds it throws AssertionError.
     */
    private fun <T> waitFor(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing came in time")
    }
}
