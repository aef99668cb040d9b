package ru.quarevio

import android.view.View
import android.view.animation.Animation
import ru.quarevio.android.view.ExpandableActionsView

/** Cancel or a tap on the dark backdrop: the panel slides away. */
class RetryClickListener(private val view: ExpandableActionsView, private val flags: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.animateOut()
    }
}
