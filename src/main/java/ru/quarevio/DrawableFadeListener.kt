package ru.quarevio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import ru.quarevio.client.R

/** Leaves a skeleton drawable fully shown when its fade ends or is cut short. */
class DrawableFadeListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.findViewById<View>(R.id.skeleton_drawable)?.alpha = 1f
    }
}
