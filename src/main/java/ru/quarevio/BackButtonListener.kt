package ru.quarevio

import android.view.View

/** A click on a row or button handed to its owner; the index says which control (1: a schedule day's row, which toggles its checkbox). */
class BackButtonListener(private val owner: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (owner is ScheduleBinding && index == 1) owner.arcCb.isChecked = !owner.arcCb.isChecked
    }
}
