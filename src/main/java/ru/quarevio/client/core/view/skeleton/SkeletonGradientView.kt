/*
 * Skeleton placeholder frame that paints a rounded background, clips its children to the same
 * rounded shape and animates a highlight strip across itself. The init block reads durations,
 * delays, colours and the corner radius from styled attributes. On attach, once the content has a
 * positive width, startAnimations runs three animators together in one AnimatorSet after
 * animationDelay: a fade-in, a width growth from 0 to the measured width, and a horizontal sweep
 * of the gradient strip. cancelAnimations and onDetachedFromWindow tear down the set and any
 * pending layout listener, and the cancelled flag keeps repeated cancels from doing work twice.
 */
package ru.quarevio.client.core.view.skeleton

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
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

import ru.quarevio.FadeUpdateListener
import ru.quarevio.GradientAnimatorListener
import ru.quarevio.GradientViewStyleable
import ru.quarevio.WidthUpdateListener
import ru.quarevio.client.R
import ru.quarevio.client.core.view.util.findViewLazy

class SkeletonGradientView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    companion object {

        /**
         * The animated value runs from -1 to 1 and is multiplied by the strip's width, so a 100 px
         * strip moves from translationX -100 to 100. useLoopDelay chooses loopDelay instead of
         * gradientStartDelay as this animator's own start delay.
         */
        private fun createGradientAnimator(
            view: SkeletonGradientView,
            useLoopDelay: Boolean = false
        ): ValueAnimator {
            val range = -1f to 1f
            return ValueAnimator.ofFloat(range.first, range.second).also { animator ->
                animator.addUpdateListener {
                    updateGradientTranslation(view, it)
                }
                animator.addListener(GradientAnimatorListener(view))
                animator.interpolator = FastOutSlowInInterpolator()
                animator.duration = view.gradientDuration
                animator.startDelay = when {
                    useLoopDelay -> view.loopDelay
                    else -> view.gradientStartDelay
                }
            }
        }

        private fun updateGradientTranslation(
            view: SkeletonGradientView,
            animator: ValueAnimator
        ) {
            view.getGradient().translationX = view.getGradient().width * (animator.animatedValue as Float)
        }
    }

    /**
     * With a non-null root, View.inflate attaches the layout and returns that root, so contentView
     * is this view itself. Background, alpha and layoutParams changes made through it therefore
     * apply to the whole frame.
     */
    private val contentView = View.inflate(context, R.layout.view_skeleton_gradient, this)

    /**
     * Property initialisers run in declaration order, so the lookup happens after inflation, on
     * the first getGradient call in init.
     */
    private val gradientHolder = findViewLazy<View>(R.id.skeleton_gradient_center)

    private var animationDelay: Long = 0L
    private var loopDelay: Long = 0L
    private var gradientStartDelay: Long = 0L
    private var widthDuration: Long = 0L
    private var fadeDuration: Long = 0L
    private var gradientDuration: Long = 0L

    private var backgroundColor: Int = 0

    private var gradientColor: Int = 0

    private var cornerRadius: Float = 0f

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val clipPath = Path()

    private var currentAnimator: AnimatorSet? = null

    /**
     * Set by cancelAnimations and cleared by startAnimations, so only the first cancel after a
     * start does any work.
     */
    private var cancelled = false

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, GradientViewStyleable.SkeletonGradientView, 0, 0
        )
        try {
            val defaultAnimationDelay = 0
            animationDelay = typedArray.getInteger(0, defaultAnimationDelay).toLong()
            loopDelay = typedArray.getInteger(4, defaultAnimationDelay).toLong()
            gradientStartDelay = typedArray.getInteger(2, defaultAnimationDelay).toLong()
            // A negative width duration becomes 0, which later stops WidthUpdateListener from
            // being attached.
            widthDuration = typedArray.getInteger(8, defaultAnimationDelay)
                .takeIf { it >= 0 }
                ?.toLong() ?: 0L
            // A non-positive fade duration falls back to half the width duration: a width duration
            // of 600 gives a fade of 300, and 0 gives 0, which disables the fade listener.
            fadeDuration = typedArray.getInteger(1, defaultAnimationDelay)
                .takeIf { it > 0 }
                ?.toLong() ?: widthDuration / 2
            gradientDuration = typedArray.getInteger(3, defaultAnimationDelay)
                .takeIf { it >= 0 }
                ?.toLong() ?: 0L
            backgroundColor = typedArray.getColor(
                5,
                ContextCompat.getColor(context, R.color.skeleton_default_background)
            )
            gradientColor = typedArray.getColor(
                7,
                ContextCompat.getColor(context, R.color.skeleton_default_gradient)
            )
            cornerRadius = typedArray.getDimension(
                6,
                context.resources.getDimension(R.dimen.skeleton_gradient_default_radius)
            )
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            typedArray.recycle()
        }

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = cornerRadius
        drawable.setColor(backgroundColor)
        contentView.background = drawable

        val offsetColor = ContextCompat.getColor(context, R.color.view_white_transparent)
        // Horizontal band that goes from offsetColor to gradientColor and back to offsetColor, so
        // the strip is strongest in its centre.
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(offsetColor, gradientColor, offsetColor)
        )

        getGradient().background = gradientDrawable
    }

    private fun getGradient() = gradientHolder.value

    fun cancelAnimations() {
        if (cancelled) return
        else cancelled = true
        // Children are cancelled one by one before the set, then the set's listeners are removed
        // and the reference is dropped.
        currentAnimator?.childAnimations?.forEach { it.cancel() }
        currentAnimator?.cancel()
        currentAnimator?.removeAllListeners()
        currentAnimator = null
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Clip children to the rounded background shape
        clipPath.rewind()
        // The path is rewound and rebuilt on every draw, so it follows size changes and matches
        // the background's corner radius.
        clipPath.addRoundRect(
            0f, 0f,
            measuredWidth.toFloat(),
            measuredHeight.toFloat(),
            cornerRadius, cornerRadius,
            Path.Direction.CCW
        )
        canvas?.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

    private fun startAnimations(targetWidth: Int) {
        // cancelAnimations leaves cancelled set to true, so it has to be cleared right after.
        // Otherwise the next cancel would return early and leave this set running.
        cancelAnimations()
        cancelled = false

        val fadeAnimator = ValueAnimator.ofFloat(0f, 1f).also { animator ->
            animator.duration = fadeDuration
            // The update listener is attached only for a positive duration. The end listener still
            // forces alpha to 1, including when the animator is cancelled, because cancel also
            // ends the animator.
            if (fadeDuration > 0)
                animator.addUpdateListener(FadeUpdateListener(this))
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    contentView.alpha = 1f
                }
            })
        }
        val widthAnimator = ValueAnimator.ofInt(0, targetWidth).also { animator ->
            animator.duration = widthDuration
            if (widthDuration > 0)
                animator.addUpdateListener(WidthUpdateListener(this))
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    val layoutParams = contentView.layoutParams
                    // Writes the final width only when it differs, which avoids an extra layout
                    // request.
                    if (layoutParams.width != targetWidth) {
                        layoutParams.width = targetWidth
                        contentView.layoutParams = layoutParams
                    }
                }
            })
            animator.interpolator = FastOutSlowInInterpolator()
        }
        val gradientAnimator = createGradientAnimator(this, true)
        currentAnimator = AnimatorSet().also { animatorSet ->
            animatorSet.startDelay = animationDelay
            // All three animators start after animationDelay, and the gradient animator then waits
            // its own loopDelay on top of that.
            animatorSet.playTogether(fadeAnimator, widthAnimator, gradientAnimator)
            animatorSet.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A positive width means the view is already laid out, for example on reattach, so the
        // animation starts at once. Otherwise a global layout listener waits for a positive width.
        if (contentView.width > 0) {
            if (fadeDuration > 0)
                contentView.alpha = 0f
            // Places the strip one full width to the left, matching the sweep's -1 starting value,
            // so it stays hidden during its delay.
            getGradient().translationX = -1f * getGradient().width
            startAnimations(contentView.width)
        } else {
            layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (fadeDuration > 0)
                        contentView.alpha = 0f

                    // Alpha is hidden on every layout pass, but the listener stays registered
                    // until a pass reports a positive width.
                    if (contentView.width <= 0)
                        return

                    getGradient().translationX = -1f * getGradient().width
                    startAnimations(contentView.width)
                    // Removes itself after starting, so the animation is launched once per attach.
                    contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
            contentView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    override fun onDetachedFromWindow() {
        cancelAnimations()
        // Drops a listener that is still waiting because no layout reached a positive width before
        // detach.
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        layoutListener = null
        super.onDetachedFromWindow()
    }
}
