/*
 * Each observed slide event replaces whatever fragment sits in the player's slide container,
 * animated according to the event's type.
 */
package ru.quarevio

import androidx.lifecycle.Observer
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** Puts the screen of each slide event into the player's slide container, with the event's animation. */
class StateObserver(private val fragment: PlayerFragment) : Observer<SlideEvent> {
    override fun onChanged(value: SlideEvent) {
        val transaction = fragment.childFragmentManager.beginTransaction()
        when (value.type) {
            FragmentAnimationType.APPEAR -> transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            FragmentAnimationType.MATERIAL -> transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            FragmentAnimationType.NO_ANIMATION -> {}
        }
        // commitNow applies the swap synchronously, so the new fragment is attached before
        // onChanged returns; producer() is called once per event.
        transaction.replace(fragment.slideContainerId, value.producer(), value.tag).commitNow()
    }
}
