package keyboard.window

import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.ThemedReactContext
import extensions.EventEmitter
import extensions.PixelUtil
import extensions.ViewHelper

/**
 * Observes window size changes on the root view associated with a ReactContext.
 *
 * This class listens for global layout changes and emits "windowDidResize" events
 * whenever the window size changes.
 *
 * @param reactContext The ThemedReactContext to observe
 */
class WindowResizeObserver(private val reactContext: ThemedReactContext?) {
    /**
     * Starts at 0×0, so the first non-empty measurement always differs and emits; a root view
     * measuring 0×0 emits nothing.
     */
    private var lastSize = WindowSize(0x0.toDouble(), 0x0.toDouble())
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Updates the current window size and emits an event if the size has changed.
     *
     * @param rootView The root view to measure
     */
    private fun updateWindowSize(rootView: ViewGroup?) {
        if (rootView == null) return

        val currentSize =
            WindowSize(
                PixelUtil.toDips(rootView.width),
                PixelUtil.toDips(rootView.height),
            )

        // Layout passes that leave the size unchanged send no event, so listeners only hear real
        // resizes.
        if (currentSize != lastSize) {
            lastSize = currentSize
            val params =
                Arguments.createMap().apply {
                    putDouble("height", currentSize.height)
                    putDouble("width", currentSize.width)
                }

            EventEmitter.emit(reactContext, "KeyboardController::windowDidResize", params)
        }
    }

    /**
     * Attaches the window size observer to the root view.
     */
    fun attach() {
        reactContext?.let { context ->
            if (lastContextHash == context.hashCode()) {
                return
            }

            lastContextHash = context.hashCode()
            val rootView = ViewHelper.findRootView(context)
            // Reports the current size at once instead of waiting for the next layout pass.
            updateWindowSize(rootView)

            layoutListener =
                ViewTreeObserver.OnGlobalLayoutListener {
                    // Uses the root view found at attach time, not a fresh lookup.
                    updateWindowSize(rootView)
                }

            rootView?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Detaches the window size observer from the root view.
     */
    fun detach() {
        // Looks the root view up again and removes the listener stored by attach.
        reactContext?.let { context ->
            val rootView = ViewHelper.findRootView(context)
            rootView
                ?.viewTreeObserver
                ?.removeOnGlobalLayoutListener(layoutListener)
            lastContextHash = -0x1
        }
    }

    companion object {
        /**
         * -1 marks that no context has attached yet.
         */
        private var lastContextHash = -0x1
    }
}
