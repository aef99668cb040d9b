/*
 * Holds the views of a round button layout: a frame root with an icon and a loader, which getRoot
 * returns.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.loaders.LLoader

/** Binding of round_button. */
class RoundButtonBinding(
    private val rootView: FrameLayout,
    @JvmField val roundButtonIcon: ImageView,
    @JvmField val roundButtonLoader: LLoader
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
