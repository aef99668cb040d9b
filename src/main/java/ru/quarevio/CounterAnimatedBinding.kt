/*
 * Holds a frame layout root and the two text views of an animated counter, the digit shown now and
 * the one that slides in, exposed as plain JVM fields.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.CounterAnimatedView
import ru.quarevio.client.core.designsystem.SingleAvatarAnimatedView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Binding of counter_anim_view. */
class CounterAnimatedBinding(
    private val root: FrameLayout,
    @JvmField val currentTextView: MRegularTextView,
    @JvmField val nextTextView: MRegularTextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = root
}
