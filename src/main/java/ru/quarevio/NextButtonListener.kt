package ru.quarevio

import android.view.View
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** The wizard player's Next button: the presenter checks and submits the slide. */
class NextButtonListener(private val fragment: PlayerFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = fragment.getPresenter().onNextButtonClicked()
}
