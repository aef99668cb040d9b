package ru.quarevio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import ru.quarevio.client.R

/** Runs the gradient's sweep again each time it ends, until it is cancelled or the view is hidden or leaves the window. */
class GradientAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled && view.isShown) animation.start()
    }
}
