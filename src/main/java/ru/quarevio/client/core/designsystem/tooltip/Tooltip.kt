/*
 * Shows a TooltipParams view, tipView, on top of an anchor view by adding it to the activity's
 * decor view, and removes it again. Both the anchor and the decor view are held through weak
 * references, and each step is skipped if either has been collected. show sizes the tip, keeps it
 * invisible, and posts a TipPositioner to the anchor. It also wires a click listener, an optional
 * auto-hide and a detach listener. hide reverses each of these steps, and the detach listener
 * posts a TooltipRunnable when the anchor leaves the window.
 */
package ru.quarevio.client.core.designsystem.tooltip

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import java.lang.ref.WeakReference
import ru.quarevio.AnimationHandle
import ru.quarevio.TipClickListener
import ru.quarevio.TipPositioner
import ru.quarevio.TooltipParams
import ru.quarevio.TooltipRunnable
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.tooltip.params.TipWidth

class Tooltip(view: View) {
    private val anchorRef = WeakReference(view)
    /**
     * findActivity throws IllegalStateException when the view's context chain contains no
     * Activity, so construction fails for views outside an activity.
     */
    private val windowRootRef = WeakReference(view.context.findActivity().window.decorView as ViewGroup)
    val tipView = TooltipParams(view.context.findActivity(), null, R.attr.ds_text_style_s_regular)

    var autoHideDelayMs: Long? = null
    private var shown = false
    /**
     * One Runnable instance is reused, so removeCallbacks in hide cancels the same one postDelayed
     * scheduled in show.
     */
    private val autoClosable by lazy { Runnable { hide() } }

    /**
     * A single instance, so removeOnAttachStateChangeListener in hide matches the one added in show.
     */
    private val detachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
        }

        override fun onViewDetachedFromWindow(anchor: View) {
            anchor.post(
                    TooltipRunnable(
                            this@Tooltip,
                            2
                    )
            )
        }
    }

    var pendingAnimation: AnimationHandle? = null

    fun hide() {
        shown = false
        tipView.setOnClickListener(null)
        pendingAnimation?.cancel()
        windowRootRef.get()?.handler?.removeCallbacks(autoClosable)
        windowRootRef.get()?.removeView(tipView)
        anchorRef.get()?.removeOnAttachStateChangeListener(detachListener)
    }

    fun show() {
        val anchor = anchorRef.get() ?: return
        val windowRoot = windowRootRef.get() ?: return
        // Calling show again while tipView is still attached does nothing; the caller must call
        // hide first to re-show it.
        if (anchor.visibility == View.GONE) return
        if (tipView.parent != null) return
        with(tipView) {
            bgWidthPx = if (bgWidth == TipWidth.LIKE_ANCHOR) anchor.width else bgWidth.width
            // The tip is added while invisible, and the posted TipPositioner runs after the
            // anchor's current layout pass.
            visibility = View.INVISIBLE
        }
        anchor.post(
                TipPositioner(
                        anchor,
                        tipView,
                        windowRoot,
                        this
                )
        )
        tipView.setOnClickListener(
                TipClickListener(windowRoot, this, 0)
        )
        windowRoot.addView(tipView)
        shown = true
        val delay = autoHideDelayMs
        // The auto-hide is scheduled only when the decor view already has a handler, that is when
        // it is attached; otherwise the tip stays until hide is called.
        if (delay != null && windowRoot.handler != null) {
            windowRoot.handler!!.postDelayed(autoClosable, delay)
        }
        // Removing before adding keeps a single registration of the same listener across repeated
        // show calls.
        anchor.removeOnAttachStateChangeListener(detachListener)
        anchor.addOnAttachStateChangeListener(detachListener)
    }

    /**
     * Walks the baseContext chain of ContextWrapper instances until it reaches an Activity.
     */
    private fun Context.findActivity(): Activity {
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        throw IllegalStateException("No such activity")
    }
}
