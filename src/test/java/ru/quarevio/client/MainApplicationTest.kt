package ru.quarevio.client

import android.content.Context
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.client.service.FcmService
import ru.quarevio.shared.network.ExperimentCommand
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest : AppBackendTest() {

    @Test
    fun trackerSetAtStartSendsEventsToTheBackend() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Two events are tracked, and at least one of them must appear in the batches the backend
        // received.
        app.clickhouseTracker.track(ClickhouseEvent.RepeatOrderCancelClicked("order-1"))
        app.clickhouseTracker.track(ClickhouseEvent.RepeatOrderCancelClicked("order-2"))

        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 seconds without failing on timeout. The assertion then carries the
        // joined events as its message.
        while (backend.analytics.batches.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val events = backend.analytics.batches.joinToString { it.body["events"].toString() }
        assertTrue(events, events.contains("repeat_order_cancel_clicked") && events.contains("order-1"))
    }

    @Test
    fun startSchedulesTheAnalyticsFlush() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // Exactly one unique work under this name is expected, and it should be waiting to run.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("CLICKHOUSE_WORK_NAME").get()

        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }

    @Test
    fun pushTokenFromFcmServiceLogsTheDeviceInAtThePushSender() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The service is created through Robolectric and handed a token directly, as FCM would do.
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("fcm-token-1")

        val device = { backend.state.data.pushSender.devices[app.userSession.getUid()] }
        val end = System.currentTimeMillis() + 10_000
        while (device()?.registrations?.get("marketing") == null && System.currentTimeMillis() < end) {
            // Moves the main looper's clock on while polling, so delayed main-thread work can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // The token is read back as a JSON value, so its text keeps the quotes.
        assertEquals("\"fcm-token-1\"", device()?.registrations?.get("marketing")?.get("token")?.toString())
    }

    @Test
    fun clientWhoseTokenCanNotBeRenewedIsLoggedOutOfTheAppSession() = runBlocking {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // The stored client token is one the backend cannot renew.
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit()
            .putString("token", "JWT forgotten").putString("type", "CLIENT").commit()
        app.userSession.setId(7)
        app.userSession.orderToken = "order-token"

        // Any command will do: it is the failed token renewal that clears the session.
        app.networkClient().execute(ExperimentCommand(1))

        assertNull(app.userSession.userId)
        assertNull(app.userSession.orderToken)
    }
}
