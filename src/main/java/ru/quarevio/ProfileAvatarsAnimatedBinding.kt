/*
 * Holds the three animated single-avatar views of the avatars row as plain Java fields, with a
 * LinearLayout as the ViewBinding root.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.designsystem.CounterAnimatedView
import ru.quarevio.client.core.designsystem.SingleAvatarAnimatedView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

/** Binding of profile_avatars_anim_view. */
class ProfileAvatarsAnimatedBinding(
    private val root: LinearLayout,
    @JvmField val first: SingleAvatarAnimatedView,
    @JvmField val second: SingleAvatarAnimatedView,
    @JvmField val third: SingleAvatarAnimatedView
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}
