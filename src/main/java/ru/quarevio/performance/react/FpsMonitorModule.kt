/*
 * Collects UI and JS frame-rate samples from FpsMonitor and delivers them to JavaScript in batches
 * through the onMeasureDataReceive event. FpsMonitor calls onFpsUpdate, which queues each sample
 * on a single-thread executor. There, recordFrame adds one UI entry and one JS entry, then
 * triggers flush once reportInterval has passed since the last send. Every executor task runs
 * under the module lock, and release takes the same lock, so a task queued for a discarded
 * executor does nothing. startMonitor must run before any sampling, and stopMonitor or OnDestroy
 * tears everything down so monitoring can be started again.
 */
package ru.quarevio.performance.react

import com.facebook.react.bridge.ReactContext
import com.facebook.react.common.LifecycleState
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * RN Module для FPS мониторинга
 *
 * Измерения (UI и JS поток) копятся и отправляются в JS пачкой
 * событием onMeasureDataReceive примерно раз в reportInterval.
 * Поля измерения: frameCount, time, refreshRate, thread, isPowerSaveMode,
 * throttlingStatus, hasDynamicRefreshRate, isRefreshRateChanged
 */
@Suppress("unused")
class FpsMonitorModule : Module(), FpsMonitor.FpsListener {


    /**
     * Null means monitoring is off. startMonitor ignores repeated calls while this is set, and
     * release resets it.
     */
    private var collector: FpsMonitor? = null

    /**
     * Zero means no sample has arrived since start or release, so the next recordFrame only starts
     * the clock instead of sending.
     */
    private var lastSendTime = 0L
    private var reportInterval = 5_000L // по умолчанию, переопределяется опциями startMonitor
    /**
     * Changed only inside executor tasks or in release, all under the module lock.
     */
    private val measurements: MutableList<Map<String, Any?>> = mutableListOf()

    private var executor: ExecutorService? = null

    override fun definition() = ModuleDefinition {
        Name("RNProfiFpsMonitorModule")

        Events("onMeasureDataReceive")

        /**
         * Включаем мониторинг
         */
        Function("startMonitor") {options: FPSMonitorOptionsRecord ->
            if (collector != null) {
                return@Function
            }
            val countInterval = options.countInterval
            val reportInterval = options.reportInterval
            // Non-positive options fall back to defaults: countInterval 0 gives 500 ms, and
            // reportInterval -1 gives 5000 ms.
            val interval = countInterval.toLong().takeIf { it > 0 } ?: 500L
            this@FpsMonitorModule.reportInterval = reportInterval.toLong().takeIf { it > 0 } ?: 5_000L
            // Without a ReactContext nothing is created and collector stays null, so a later
            // startMonitor call can retry.
            val context = appContext.reactContext as? ReactContext ?: return@Function
            collector = FpsMonitor(context, interval, this@FpsMonitorModule)
            executor = Executors.newSingleThreadExecutor()

            // Sampling starts here only if the app is resumed; otherwise the foreground callback
            // starts it.
            if (context.lifecycleState == LifecycleState.RESUMED) {
                flush()
                collector?.start()
            }
        }

        /**
         * Выключаем мониторинг.
         */
        Function("stopMonitor") {
            release()
        }

        // Buffered entries are sent before sampling resumes. While monitoring is off, both calls
        // do nothing because collector and executor are null.
        OnActivityEntersForeground {
            flush()
            collector?.start()
        }

        OnActivityEntersBackground {
            collector?.stop()
        }

        OnDestroy {
            release()
        }
    }

    private fun recordFrame(
        frameCount: Double,
        timeFrameMs: Int,
        refreshRate: Int,
        isPowerSaveMode: Boolean,
        throttlingStatus: Int,
        hasDynamicRefreshRate: Boolean,
        isRefreshRateChanged: Boolean,
        jsFrameCount: Double
    ) {
        measurements.add(
            mapOf(
                "frameCount" to frameCount,
                "time" to timeFrameMs,
                "refreshRate" to refreshRate,
                "thread" to "UI",
                "isPowerSaveMode" to isPowerSaveMode,
                "throttlingStatus" to throttlingStatus,
                "hasDynamicRefreshRate" to hasDynamicRefreshRate,
                "isRefreshRateChanged" to isRefreshRateChanged,
            )
        )
        measurements.add(
            mapOf(
                "frameCount" to jsFrameCount,
                "time" to timeFrameMs,
                "refreshRate" to refreshRate,
                "thread" to "JS",
                "isPowerSaveMode" to isPowerSaveMode,
                "throttlingStatus" to throttlingStatus,
                "hasDynamicRefreshRate" to hasDynamicRefreshRate,
                "isRefreshRateChanged" to isRefreshRateChanged,
            )
        )

        // The first sample starts the reporting clock. With 500 ms samples and a 5000 ms interval,
        // each event then carries about 10 samples, which is 20 entries.
        if (lastSendTime == 0L) {
            lastSendTime = System.currentTimeMillis()
            return
        }

        val now = System.currentTimeMillis()
        val elapsed = now - lastSendTime

        // flush queues the send behind the current task on the same executor rather than sending
        // inline.
        if (elapsed >= reportInterval) {
            flush()
        }
    }

    private fun flush() {
        submitTask { sendMeasurements() }
    }

    private fun sendMeasurements() {
        // A copy is sent so that clearing the buffer does not alter the payload. An empty buffer
        // sends nothing and leaves lastSendTime unchanged.
        val measurementsToSend = measurements.toList()
        if (measurementsToSend.isEmpty()) return

        sendEvent("onMeasureDataReceive", mapOf("measurements" to measurementsToSend))
        measurements.clear()
        lastSendTime = System.currentTimeMillis()
    }

    private fun release() {
        // Returns early if monitoring was never started. The monitor is stopped before the lock is
        // taken.
        val monitor = collector ?: return
        monitor.stop()
        synchronized(this) {
            // Queued tasks still run, but they skip their work because the executor they captured
            // is no longer the current one.
            executor?.shutdownNow()
            collector = null
            executor = null
            measurements.clear()
            lastSendTime = 0L
        }
    }

    private fun submitTask(task: () -> Unit) {
        val exec = executor ?: return
        if (exec.isShutdown) return
        // The identity check drops tasks whose executor was discarded by release or replaced by a
        // later startMonitor.
        exec.submit { synchronized(this@FpsMonitorModule) { if (executor === exec) task() } }
    }

    /**
     * Recording is queued rather than done here, so the buffer changes only on the executor under
     * the module lock.
     */
    override fun onFpsUpdate(
        fpsUi: Double,
        fpsJs: Double,
        intervalMs: Int,
        refreshRate: Int,
        isPowerSaveMode: Boolean,
        throttlingStatus: Int,
        hasDynamicRefreshRate: Boolean,
        isRefreshRateChanged: Boolean,
    ) {
        submitTask {
            recordFrame(
                fpsUi, intervalMs, refreshRate, isPowerSaveMode,
                throttlingStatus, hasDynamicRefreshRate, isRefreshRateChanged,
                fpsJs
            )
        }
    }
}
