package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/**
 * A click on a row or button handed to its owner; the index says which control (1: a schedule day's row, which
 * toggles its checkbox; 0 of the wizard player: its Back button).
 */
class BackButtonListener(private val owner: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (owner is ScheduleBinding && index == 1) owner.arcCb.isChecked = !owner.arcCb.isChecked
        if (owner is PlayerFragment && index == 0) owner.getPresenter().onBackPressed()
    }
}
