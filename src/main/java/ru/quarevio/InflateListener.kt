package ru.quarevio

import android.view.View
import android.view.ViewStub
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** Binds the player's progress bar once its stub is inflated. */
class InflateListener(private val fragment: PlayerFragment) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        fragment.progressBinding = ProgressBinding.bind(inflated)
    }
}
