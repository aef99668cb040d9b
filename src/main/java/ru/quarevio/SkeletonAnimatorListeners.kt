package ru.quarevio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import ru.quarevio.client.R

/** Fades the skeleton in with the animated value (0 to 1). */
class FadeUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.alpha = animation.animatedValue as Float
    }
}

/** Grows the skeleton to the animated width. */
class WidthUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = view.layoutParams ?: return
        params.width = animation.animatedValue as Int
        view.layoutParams = params
    }
}

/** Runs the gradient's sweep again each time it ends, until it is cancelled or the view leaves the window. */
class GradientAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled && view.isAttachedToWindow) animation.start()
    }
}

/** Fades a skeleton drawable in with the animated value (0 to 1). */
class DrawableFadeUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.findViewById<View>(R.id.skeleton_drawable)?.alpha = animation.animatedValue as Float
    }
}

/** Leaves a skeleton drawable fully shown when its fade ends or is cut short. */
class DrawableFadeListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.findViewById<View>(R.id.skeleton_drawable)?.alpha = 1f
    }
}
