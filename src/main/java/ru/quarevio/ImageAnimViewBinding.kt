/*
 * Holds two ImageViews, currentView and nextView, under a FrameLayout root that getRoot returns;
 * @JvmField lets Java callers read them as plain fields.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.CounterAnimatedView
import ru.quarevio.client.core.designsystem.SingleAvatarAnimatedView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Binding of image_anim_view. */
class ImageAnimViewBinding(
    private val root: FrameLayout,
    @JvmField val currentView: ImageView,
    @JvmField val nextView: ImageView
) : ViewBinding {
    override fun getRoot(): FrameLayout = root
}
