/*
 * Holds the views of fragment_player: the back and next buttons with the next button's background
 * view, the progress frame, the slide container, and two ViewStubs for additional images and the
 * progress bar, which stay uninflated until code inflates them.
 */
package ru.quarevio

import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.button.LButton

/** Binding of fragment_player; the player's fragment looks its views up and builds it. */
class PlayerFragmentBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val backButton: LButton,
    @JvmField val additionalImagesStub: ViewStub,
    @JvmField val nextButton: LButton,
    @JvmField val nextButtonBackground: View,
    @JvmField val progressBackground: FrameLayout,
    @JvmField val progressBarStub: ViewStub,
    @JvmField val slideContainer: FrameLayout,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView
}
