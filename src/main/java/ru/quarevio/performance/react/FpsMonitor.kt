/*
 * Measures the UI frame rate from Choreographer frame callbacks and reports it in windows of at
 * least intervalMs. Each doFrame counts a frame and posts itself again until stop clears running.
 * report turns the count into frames per second and adds the display refresh rate, power-save and
 * thermal state, and whether several refresh rates are supported. The JS rate is always sent as 0.
 */
package ru.quarevio.performance.react

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Choreographer
import android.view.Display

/**
 * Counts the frames that the UI thread draws and reports the rate every [intervalMs]. JS frames
 * come from the React Native engine; with no JS thread running here its rate is reported as 0.
 */
class FpsMonitor(
    private val context: Context,
    private val intervalMs: Long,
    private val listener: FpsListener,
) : Choreographer.FrameCallback {

    interface FpsListener {
        fun onFpsUpdate(
            fpsUi: Double,
            fpsJs: Double,
            intervalMs: Int,
            refreshRate: Int,
            isPowerSaveMode: Boolean,
            throttlingStatus: Int,
            hasDynamicRefreshRate: Boolean,
            isRefreshRateChanged: Boolean,
        )
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var running = false
    private var frames = 0
    private var windowStartNanos = 0L
    private var lastRefreshRate = -1

    fun start() {
        // Choreographer.getInstance is per thread, so start and stop both run on the main looper;
        // a start while already running is ignored.
        mainHandler.post {
            if (running) return@post
            running = true
            frames = 0
            windowStartNanos = 0L
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun stop() {
        mainHandler.post {
            running = false
            Choreographer.getInstance().removeFrameCallback(this)
        }
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!running) return
        // The first frame only stamps the window start. Example: with intervalMs 1000, 59 frames
        // counted when 1000 ms have elapsed report 59.0 fps, and the window restarts at that
        // frame.
        if (windowStartNanos == 0L) {
            windowStartNanos = frameTimeNanos
        } else {
            frames++
            val elapsedMs = (frameTimeNanos - windowStartNanos) / 1_000_000
            if (elapsedMs >= intervalMs) {
                report(frames * 1000.0 / elapsedMs, elapsedMs.toInt())
                frames = 0
                windowStartNanos = frameTimeNanos
            }
        }
        Choreographer.getInstance().postFrameCallback(this)
    }

    private fun report(fpsUi: Double, elapsedMs: Int) {
        val display = context.getSystemService(DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)
        // Falls back to 60 when no default display is found.
        val refreshRate = display?.refreshRate?.toInt() ?: 60
        val power = context.getSystemService(PowerManager::class.java)
        // Thermal status needs Android Q; earlier versions report 0.
        val throttling = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) power?.currentThermalStatus ?: 0 else 0
        val rates = display?.supportedModes?.map { it.refreshRate }?.distinct().orEmpty()
        // The first report never counts as a change.
        val changed = lastRefreshRate != -1 && lastRefreshRate != refreshRate
        lastRefreshRate = refreshRate
        listener.onFpsUpdate(
            fpsUi, 0.0, elapsedMs, refreshRate, power?.isPowerSaveMode == true, throttling,
            rates.size > 1, changed,
        )
    }
}
