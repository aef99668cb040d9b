/*
 * show adds the banner once to a host view or the activity content and starts a main-thread timer.
 * dismiss cancels that timer and detaches the banner, and taps, actions and the banner's own close
 * path all lead to dismiss.
 */
package ru.quarevio

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import java.lang.ref.WeakReference
import ru.quarevio.client.core.designsystem.error.BannerDuration
import ru.quarevio.client.core.designsystem.error.BannerView

/**
 * A BannerView at the top of the activity's content, with the given text. It goes away on a tap,
 * through its action, by dismiss, or after its duration (an INFINITE one only by the first three).
 */
class ErrorBanner(context: Context, text: String?, private val duration: BannerDuration) {

    /**
     * This walks the ContextWrapper bases to the Activity. If there is none, content is null and
     * show needs a hostView.
     */
    private val content: ViewGroup? = context.findActivity()?.findViewById(android.R.id.content)
    private val banner = BannerView(context)
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismiss = Runnable { dismiss() }
    /**
     * The reference is held in a field so that the banner's WeakReference to it lives as long as
     * this ErrorBanner does.
     */
    private val dismissAction = ::dismiss

    val viewRef: WeakReference<BannerView> = WeakReference(banner)

    /** Where the banner shows instead of the activity's content, such as a dialog's window. */
    var hostView: WeakReference<ViewGroup>? = null

    init {
        banner.setText(text)
        banner.binding.actionsGroup.isVisible = false
        banner.dismissCallback = WeakReference(dismissAction)
        banner.setContainerClickListener { dismiss() }
        banner.setClosable(true)
    }

    fun addAction(item: ActionItem, action: () -> Unit) {
        val button = banner.binding.action
        item.text?.let(button::setText)
        item.textRes?.let(button::setText)
        item.iconRes?.let(button::setStartIcon)
        button.tag = item.tag
        // The action runs before the banner is removed.
        button.setOnClickListener {
            action()
            dismiss()
        }
        banner.binding.actionsGroup.isVisible = true
    }

    fun show() {
        // hostView takes priority over content. With neither one, show does nothing and no timer
        // starts.
        val root = hostView?.get() ?: content ?: return
        // This check keeps a second show from adding the same view again, which addView would
        // reject by throwing.
        if (banner.parent == null) {
            root.addView(
                banner,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP
                )
            )
        }
        if (duration != BannerDuration.INFINITE) {
            handler.postDelayed(autoDismiss, duration.durationMs)
        }
    }

    /**
     * Removing the callback first stops a pending timer from firing later, and a banner that is
     * already detached is left as it is.
     */
    fun dismiss() {
        handler.removeCallbacks(autoDismiss)
        (banner.parent as? ViewGroup)?.removeView(banner)
    }

    private fun Context.findActivity(): Activity? {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
