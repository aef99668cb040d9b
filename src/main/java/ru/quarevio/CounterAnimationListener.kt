package ru.quarevio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.CounterAnimatedView

/**
 * Ends a digit change: the value that slid in becomes the current digit, back in place, and the
 * next digit goes back above, out of sight.
 */
class CounterAnimationListener(
    private val view: CounterAnimatedView,
    private val value: Int,
    private val delay: Long
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        view.findViewById<TextView>(R.id.nextTextView).text = value.toString()
    }

    override fun onAnimationEnd(animation: Animator) {
        val current = view.findViewById<TextView>(R.id.currentTextView)
        val next = view.findViewById<TextView>(R.id.nextTextView)
        current.text = value.toString()
        current.translationY = 0f
        next.text = ""
        next.translationY = -next.height.toFloat()
    }
}
