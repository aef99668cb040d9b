package ru.quarevio

import android.view.View
import android.view.animation.Animation
import ru.quarevio.android.view.ExpandableActionsView

/** Once the panel has slid away, the view is gone. */
class CollapseListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit
}
