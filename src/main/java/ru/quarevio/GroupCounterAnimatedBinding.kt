/*
 * Holds three CounterAnimatedView fields under a LinearLayout root that getRoot returns; @JvmField
 * exposes them to Java as plain fields. The constructor takes center before left and right, so
 * positional arguments must follow that order.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.CounterAnimatedView
import ru.quarevio.client.core.designsystem.SingleAvatarAnimatedView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Binding of group_counter_anim_view. */
class GroupCounterAnimatedBinding(
    private val root: LinearLayout,
    @JvmField val center: CounterAnimatedView,
    @JvmField val left: CounterAnimatedView,
    @JvmField val right: CounterAnimatedView
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}
