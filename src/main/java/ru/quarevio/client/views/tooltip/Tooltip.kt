/*
 * Shows a TooltipParams view as a floating tip near an anchor view by adding it to the host
 * activity's decor view and positioning it after layout. The constructor finds the activity
 * through the context chain, keeps weak references to the anchor and the decor, and arms a
 * one-shot scroll listener. show() adds the tip while it is invisible, then in two nested posts
 * reads the anchor's screen position and the tip's size, sets x, y and the triangle centre, and
 * reveals it. Taps on the tip, the anchor leaving the window and the first scroll all end in
 * dismiss().
 */
package ru.quarevio.client.views.tooltip

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import ru.quarevio.AnimationStrategy
import ru.quarevio.HideTask
import ru.quarevio.TooltipParams
import ru.quarevio.client.core.designsystem.tooltip.params.TipPlacement
import ru.quarevio.client.core.designsystem.tooltip.params.TipWidth

/**
 * Utils for show [TooltipParams] over another view.
 *
 * You can change properties and call [TooltipParams.applyParams] method to
 * prepare it to show.
 */
class Tooltip(view: View) {

    val tipView: TooltipParams
    var hideDelayMs: Long? = null
    /**
     * Weak references, so a tooltip still held somewhere does not keep the anchor or the window
     * alive.
     */
    private val anchorRef: WeakReference<View>
    private val decorRef: WeakReference<ViewGroup>
    private val hideTask: Runnable by lazy { HideTask(this) }
    var animation: AnimationStrategy? = null
    var showing = false
    private val detachListener = object: View.OnAttachStateChangeListener{
        override fun onViewAttachedToWindow(v: View?) {}

        override fun onViewDetachedFromWindow(v: View?) {
            // Posted, so the removal runs after the detach callback returns rather than during it.
            v?.post {
                dismiss()
            }
        }
    }

    init {
        // Walks nested ContextWrapper base contexts until it reaches an Activity, and throws if
        // there is none.
        val act = generateSequence(view.context) {
            (it as? ContextWrapper)?.baseContext
        }.firstOrNull { it is Activity } as? Activity ?: throw IllegalStateException("No such activity")
        anchorRef = WeakReference(view)
        decorRef = WeakReference(act.window.decorView as ViewGroup)
        tipView = TooltipParams(act)
        // The first scroll dismisses the tip. The listener removes itself first, while the tip is
        // still attached to the window's observer, so it runs only once.
        tipView.viewTreeObserver.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                tipView.viewTreeObserver.removeOnScrollChangedListener(this)
                dismiss()
            }
        })
    }

    fun dismiss() {
        showing = false
        tipView.setOnClickListener(null)
        animation?.cancel()
        decorRef.get()?.let {
            // Removes a pending timed hide, so it cannot fire after a manual dismiss.
            it.handler?.removeCallbacks(hideTask)
            it.removeView(tipView)
        }
        anchorRef.get()?.removeOnAttachStateChangeListener(detachListener)
    }

    fun show(){
        val anchor = anchorRef.get() ?: return
        val decor = decorRef.get() ?: return
        // view точно не видимо => не надо показывать тултип
        if (anchor.visibility == View.GONE) return
        // A tip that is already attached is left as it is.
        if (tipView.parent != null) return

        val tv = tipView
        // скрываем тул-тип, чтобы корректно измерить
        tv.prepareLayout()
        tv.visibility = View.INVISIBLE

        // Deferred until the anchor has been laid out, so that its screen position is known.
        anchor.post {
            val anchorCoords = IntArray(2)
            anchor.getLocationOnScreen(anchorCoords)
            // позиция на экране будет только после отрисовки,
            // также теперь становятся доступны размеры
            // тултипа для позиционирования по центру
            tv.post {

                tv.x = when {
                    // If the tip plus both side margins is at least as wide as the decor, it is
                    // pinned to the left margin.
                    tv.width + tv.tipXMarginPx * 2 >= decor.width -> tv.tipXMarginPx.toFloat()
                    tv.bgWidth == TipWidth.WRAP_CONTENT -> {
                        // Example: an anchor at 100 that is 60 wide, with a 400 wide tip, gives
                        // 100 + (60 - 400) / 2 = -70, which the next check clamps to the margin,
                        // for example 16.
                        val x = anchorCoords[0].toFloat() + (anchor.width - tv.width)/2

                        when {
                            x < tv.tipXMarginPx -> tv.tipXMarginPx.toFloat()
                            (x + tv.width + tv.tipXMarginPx) > decor.width -> decor.width.toFloat() - tv.width - tv.tipXMarginPx.toFloat()
                            else -> x
                        }
                    }
                    else -> tv.tipXMarginPx.toFloat()
                }
                // ABOVE example: an anchor top of 500, a tip height of 80 and a margin of 8 give y
                // = 412.
                tv.y = anchorCoords[1].toFloat() + if (tv.placement == TipPlacement.BELOW){
                    anchor.height + tv.tipYMarginPx
                } else {
                    -tv.height - tv.tipYMarginPx
                }
                // центр треуголька
                val anchorCenter = anchorCoords[0].toFloat() + anchor.width/2
                // Measured from the tip's left edge, so the anchor centre of 130 with x = 16 gives
                // 114.
                tv.triangleCenterX = (anchorCenter - tv.x).toInt()

                tv.visibility = View.VISIBLE
                animation?.animate(tv)
            }
        }

        tipView.setOnClickListener {
            decor.handler?.removeCallbacks(hideTask)
            dismiss()
        }
        decor.addView(tipView)
        showing = true
        // Only scheduled when hideDelayMs is set and the decor currently has a handler.
        hideDelayMs?.let { delay ->
            decor.handler?.let { handler ->
                handler.postDelayed(hideTask, delay)
            }
        }
        anchor.addOnAttachStateChangeListener(detachListener)
    }

}
