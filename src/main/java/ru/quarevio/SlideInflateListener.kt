package ru.quarevio

import android.view.View
import android.view.ViewStub
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** Binds the slide's picture and prices once their stub is inflated, and shows [slide] in them. */
class SlideInflateListener(private val fragment: PlayerFragment, private val slide: SlideData) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        val binding = SlideBinding.bind(inflated)
        fragment.slideBinding = binding
        fragment.bindSlideView(binding, slide)
    }
}
