/*
 * Exercises the FPS monitor module through its definition, calling startMonitor and stopMonitor by
 * name. An event sink keeps only the bodies of "onMeasureDataReceive" events. Updates are fed
 * straight into onFpsUpdate, and the test then waits for a report to be emitted.
 */
package ru.quarevio.performance.react

import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FpsMonitorModuleTest {
    /**
     * A copy-on-write list, because the sink may add events from another thread while the test
     * reads them.
     */
    private val events = CopyOnWriteArrayList<Map<String, Any?>>()
    private val module = FpsMonitorModule().apply {
        appContext = AppContext(ReactContext(ApplicationProvider.getApplicationContext()))
        eventSink = { name, body -> if (name == "onMeasureDataReceive") events += body }
    }
    private val definition = module.definition()

    /**
     * Builds options with the count and report intervals set. The test uses 0 and 0 first, then
     * 100 and 1.
     */
    private fun options(count: Int, report: Int) =
        FPSMonitorOptionsRecord().apply { countInterval = count; reportInterval = report }

    /**
     * Feeds two identical updates 30 ms apart, then waits 200 ms for any report.
     */
    private fun twoUpdates() {
        repeat(2) {
            module.onFpsUpdate(58.0, 0.0, 500, 60, false, 0, false, false)
            Thread.sleep(30)
        }
        Thread.sleep(200)
    }

    @Test
    fun aSecondStartKeepsTheFirstOptionsAndAStoppedMonitorStartsAgain() {
        // The zero intervals of this first start stay in force, since the second start changes
        // nothing. No event follows the updates.
        definition.call("startMonitor", options(0, 0))
        definition.call("startMonitor", options(100, 1))
        twoUpdates()
        assertTrue(events.isEmpty())

        definition.call("stopMonitor")
        // After a stop, a new start takes the new options.
        definition.call("startMonitor", options(100, 1))
        twoUpdates()
        val deadline = System.currentTimeMillis() + 5_000
        // Waits up to five seconds for the first report.
        while (events.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        definition.call("stopMonitor")

        @Suppress("UNCHECKED_CAST")
        val measurements = events.single()["measurements"] as List<Map<String, Any?>>
        // The two updates give four measurements in one event, a UI entry then a JS entry for
        // each.
        assertEquals(listOf("UI", "JS", "UI", "JS"), measurements.map { it["thread"] })
        assertEquals(58.0, measurements.first()["frameCount"])
    }
}
