package ru.quarevio.client

import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun trackerSetAtStartSendsEventsToTheBackend() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        app.clickhouseTracker.track(ClickhouseEvent.RepeatOrderCancelClicked("order-1"))
        app.clickhouseTracker.track(ClickhouseEvent.RepeatOrderCancelClicked("order-2"))

        val end = System.currentTimeMillis() + 10_000
        while (backend.analytics.batches.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val events = backend.analytics.batches.joinToString { it.body["events"].toString() }
        assertTrue(events, events.contains("repeat_order_cancel_clicked") && events.contains("order-1"))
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
