/*
 * Reads its drawable, color and timings from styled attributes and inflates a layout holding one
 * ImageView. When a positive duration is set, it fades that image in once the first layout pass
 * after attaching completes. Attaching registers a one-shot global layout listener that builds and
 * starts the animator. Detaching removes a still-pending listener and cancels the animator, so the
 * two lifecycle callbacks share layoutListener and animator as state.
 */
package ru.quarevio.android.view.skeleton

import android.annotation.TargetApi
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ru.quarevio.StyleableAttrs
import ru.quarevio.DrawableFadeUpdateListener
import ru.quarevio.DrawableFadeListener
import ru.quarevio.android.view.util.findView
import ru.quarevio.client.R

/**
 * View that shows [Drawable] from xml attribute appearing with fade in animation.
 * If content drawable is [GradientDrawable] then it is stretched to the whole view.
 */
@TargetApi(16)
internal class SkeletonDrawableView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val imageView by findView<ImageView>(R.id.skeleton_drawable)
    private var backgroundColor: Int = 0
    private var contentDrawable: Drawable? = null
    private var startDelay: Long = 0
    private var duration: Long = 0
    private var animator: ValueAnimator? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        val a = with(context) {
            theme.obtainStyledAttributes(
                    attrs, StyleableAttrs.skeletonDrawableView, 0, 0)
        }
        try {
            // Attribute indices are positions in StyleableAttrs.skeletonDrawableView; the color
            // falls back to the skeleton default when the attribute is unset.
            backgroundColor = a.getColor(1,
                    ContextCompat.getColor(context, R.color.skeleton_default_background)
            )
            // Without a drawable attribute, a rounded rectangle filled with backgroundColor is
            // built, which the code below then stretches to the whole view.
            contentDrawable = a.getDrawable(2) ?: GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = context.resources.getDimension(R.dimen.skeleton_gradient_default_radius)
                setColor(backgroundColor)
            }
            // Both timings default to 0, and a duration of 0 makes onAttachedToWindow skip the
            // fade entirely.
            startDelay = a.getInteger(0, 0).toLong()

            duration = a.getInteger(3, 0).toLong()

        } finally {
            // The TypedArray is recycled in finally so it is released even if reading an attribute
            // throws.
            a.recycle()
        }
        inflate(context, R.layout.view_skeleton_drawable_old, this)

        imageView.apply {
            setImageDrawable(contentDrawable)
            // The color filter tints whatever drawable is shown with backgroundColor.
            setColorFilter(backgroundColor)
            (contentDrawable as? GradientDrawable)?.also {
                // Only a GradientDrawable is forced to MATCH_PARENT, while other drawables keep
                // the sizes from the layout; these layoutParams come from the inflated layout, so
                // inflate must run first.
                layoutParams = layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (duration > 0) {
            // Waiting for a global layout pass defers the fade until the image has been laid out
            // after attaching.
            imageView.viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Alpha starts at 0 so the image stays hidden until the animator runs,
                            // including during startDelay.
                            imageView.alpha = 0f

                            animator = ValueAnimator.ofFloat(0f, 1f).apply {
                                this@apply.duration = this@SkeletonDrawableView.duration
                                startDelay = this@SkeletonDrawableView.startDelay
                                if (this@SkeletonDrawableView.duration > 0) {
                                    addUpdateListener(
                                            DrawableFadeUpdateListener(this@SkeletonDrawableView)
                                    )
                                }
                                addListener(DrawableFadeListener(this@SkeletonDrawableView))
                                start()
                            }
                            // The listener removes itself after its first call, so the fade runs
                            // once per attach, and it clears layoutListener so detaching does not
                            // try to remove it again.
                            imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            layoutListener = null
                        }
                    }.also { layoutListener = it }
            )
        }
    }

    override fun onDetachedFromWindow() {
        // A listener still pending because detaching happened before the first layout is removed,
        // so it cannot start an animator on a detached view.
        layoutListener?.let { imageView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        // Listeners are dropped before cancel, so DrawableFadeListener gets none of the cancel or
        // end callbacks.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null

        super.onDetachedFromWindow()
    }
}
