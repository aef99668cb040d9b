/*
 * Applies each animation frame's value as a view's width in pixels by writing it back through the
 * view's layout params.
 */
package ru.quarevio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import ru.quarevio.client.R

/** Grows the skeleton to the animated width. */
class WidthUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // A view without layout params skips the frame.
        val params = view.layoutParams ?: return
        // The animator must produce Int values; a float animator fails this cast.
        params.width = animation.animatedValue as Int
        view.layoutParams = params
    }
}
