/*
 * Draws a rounded placeholder whose content fades in and grows from zero to its laid-out width
 * while a gradient strip sweeps across it, all clipped to the rounded outline. Timings, colors and
 * radius are read from styled attributes in init. On attach, the animation starts at once if the
 * content already has a width, or otherwise after the first global layout that gives it one.
 * startAnimation and createSweepAnimator build the animators, and cancelAnimations, guarded by the
 * stopping flag, tears them down both on restart and on detach.
 */
package ru.quarevio.android.view.skeleton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import ru.quarevio.StyleableAttrs
import ru.quarevio.GradientSweepUpdateListener
import ru.quarevio.GradientSweepListener
import ru.quarevio.android.view.util.findView
import ru.quarevio.client.R

/**
 * Layout with static content and skeleton-view-like appearing animation.
 */
@TargetApi(16)
internal class SkeletonGradientView(
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * View.inflate with this as the root attaches the layout and returns this layout itself, so
     * content's background, alpha and layout params are those of this view.
     */
    private val content: View = inflate(context, R.layout.view_skeleton_gradient_old, this)
    private val gradient by findView<View>(R.id.skeleton_gradient_center)
    private val clipPath = Path()

    private var animatorSet: AnimatorSet? = null
    private var startDelay = 0L
    private var repeatDelay = 0L
    private var sweepDelay = 0L
    private var widthDuration = 0L
    private var fadeDuration = 0L
    private var sweepDuration = 0L
    private var backgroundColor = 0
    private var gradientColor = 0
    private var cornerRadius = 0f

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var stopping = false

    init {
        val a = with(context) {
            theme.obtainStyledAttributes(
                    attrs, StyleableAttrs.skeletonGradientView, 0, 0)
        }

        try {
            startDelay = a.getInteger(0, 0).toLong()
            repeatDelay = a.getInteger(4, 0).toLong()
            sweepDelay = a.getInteger(2, 0).toLong()
            // Negative width and sweep durations fall back to 0, and a non-positive fade duration
            // falls back to half the width duration; for example, widthDuration 600 gives
            // fadeDuration 300.
            widthDuration = a.getInteger(8, 0).takeIf { it >= 0 }?.toLong() ?: 0L
            fadeDuration = a.getInteger(1, 0).takeIf { it > 0 }?.toLong() ?: (widthDuration / 2)
            sweepDuration = a.getInteger(3, 0).takeIf { it >= 0 }?.toLong() ?: 0L
            backgroundColor = a.getColor(5, ContextCompat.getColor(context, R.color.skeleton_default_background))
            gradientColor = a.getColor(7, ContextCompat.getColor(context, R.color.skeleton_default_gradient))
            cornerRadius = a.getDimension(6, context.resources.getDimension(R.dimen.skeleton_gradient_default_radius))
        } finally {
            a.recycle()
        }

        // The background uses the same radius as the clip path in dispatchDraw, so the fill and
        // the clip line up.
        content.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@SkeletonGradientView.cornerRadius
            setColor(backgroundColor)
        }

        val transparentWhite = ContextCompat.getColor(context, R.color.view_white_transparent)
        gradient.apply {
            // The strip is transparent at both edges and gradientColor in the middle, so only its
            // center shows as a band.
            background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(transparentWhite, gradientColor, transparentWhite))
        }
    }

    private fun startAnimation(width: Int) {
        // Earlier animators are cancelled first, and stopping is cleared afterwards so a later
        // cancelAnimations call takes effect again.
        cancelAnimations()
        stopping = false

        val alpha = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = fadeDuration
            // With a fade duration of 0 no update listener is added, and the end listener alone
            // sets alpha to 1.
            if (this@SkeletonGradientView.fadeDuration > 0) {
                addUpdateListener { animation ->
                    content.alpha = animation.animatedValue as Float
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    content.alpha = 1f
                }
            })
        }

        val contentWidth = ValueAnimator.ofInt(0, width).apply {
            duration = widthDuration
            if (this@SkeletonGradientView.widthDuration > 0) {
                addUpdateListener { animation ->
                    val animatedWidth = animation.animatedValue as Int
                    content.layoutParams.apply {
                        // Layout params are reassigned only when the width actually changed, since
                        // each assignment requests a new layout.
                        if (this.width != animatedWidth) {
                            this.width = animatedWidth
                            content.layoutParams = this
                        }
                    }
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                // Pins the final width, which also covers a widthDuration of 0 and a cancelled
                // animation, since cancelling a started animator still delivers onAnimationEnd.
                override fun onAnimationEnd(animation: Animator) {
                    content.layoutParams.apply {
                        if (this.width != width) {
                            this.width = width
                            content.layoutParams = this
                        }
                    }
                }
            })
            this.interpolator = FastOutSlowInInterpolator()
        }

        val sweepAnimator = createSweepAnimator(true)

        // The set's startDelay holds back all three animators together, and the sweep additionally
        // waits its own delay on top of it.
        animatorSet = AnimatorSet().apply {
            startDelay = this@SkeletonGradientView.startDelay
            playTogether(alpha, contentWidth, sweepAnimator)
            start()
        }
    }

    /**
     * Moves the gradient across the content; the first sweep waits [repeatDelay], later ones [sweepDelay].
     */
    fun createSweepAnimator(isFirst: Boolean = false): Animator {
        // The sweep value runs from -1 to 1; GradientSweepUpdateListener turns it into the strip's
        // movement.
        val (from, to) = Pair(-1f, 1f)
        return ValueAnimator.ofFloat(from, to).apply {
            addUpdateListener(GradientSweepUpdateListener(this@SkeletonGradientView))
            addListener(GradientSweepListener(this@SkeletonGradientView))
            interpolator = FastOutSlowInInterpolator()
            duration = sweepDuration
            startDelay = repeatDelay.takeIf { isFirst } ?: sweepDelay
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // The path is rewound and rebuilt on every draw, so it follows the current measured size
        // while reusing one Path object.
        clipPath.rewind()
        clipPath.addRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(),
                cornerRadius, cornerRadius, Path.Direction.CCW)
        // Clipping before the children draw keeps the growing content and the sweeping strip
        // inside the rounded outline.
        canvas?.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A positive width means layout has already happened, so the animation can start
        // immediately without waiting for a layout pass.
        if (content.width > 0) {
            if (fadeDuration > 0) {
                // Alpha is zeroed only when a fade will run; otherwise the content stays fully
                // visible from the start.
                content.alpha = 0f
            }
            // Shifting the strip left by its own width hides it past the left edge before the
            // first sweep.
            gradient.translationX = -1f * gradient.width
            startAnimation(content.width)

        } else {
            layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (fadeDuration > 0) {
                        content.alpha = 0f
                    }

                    // While the content still has no width, the listener stays registered and
                    // tries again on the next layout pass.
                    if (content.width <= 0) {
                        return
                    }

                    gradient.translationX = -1f * gradient.width
                    startAnimation(content.width)

                    // The listener removes itself after starting, so later layout passes do not
                    // restart the animation.
                    content.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onDetachedFromWindow() {
        cancelAnimations()
        // Removes a listener that is still waiting for a non-zero width.
        content.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null

        super.onDetachedFromWindow()
    }

    private fun cancelAnimations() {
        // Repeated calls do nothing until startAnimation clears stopping again.
        if (stopping) {
            return
        }
        stopping = true

        // Child animators are cancelled one by one before the set; cancelling delivers their end
        // listeners, which restore full alpha and width.
        animatorSet?.childAnimations?.forEach { animator ->
            animator.cancel()
        }

        animatorSet?.also {
            it.cancel()
            // Listeners are removed only after cancel, so the set's own listeners still receive
            // the cancellation.
            it.removeAllListeners()
        }
        animatorSet = null
    }
}
