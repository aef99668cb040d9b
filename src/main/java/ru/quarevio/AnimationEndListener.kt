package ru.quarevio

import android.view.animation.Animation

/** Runs [onEnd] when a view animation ends; its start and repeat are ignored. */
class AnimationEndListener(private val onEnd: () -> Unit) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) = onEnd()
}
