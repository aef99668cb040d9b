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

/** Binding of group_counter_anim_view. */
class GroupCounterAnimatedBinding(
    private val root: LinearLayout,
    @JvmField val center: CounterAnimatedView,
    @JvmField val left: CounterAnimatedView,
    @JvmField val right: CounterAnimatedView
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}

/** Binding of profile_avatars_anim_view. */
class ProfileAvatarsAnimatedBinding(
    private val root: LinearLayout,
    @JvmField val first: SingleAvatarAnimatedView,
    @JvmField val second: SingleAvatarAnimatedView,
    @JvmField val third: SingleAvatarAnimatedView
) : ViewBinding {
    override fun getRoot(): LinearLayout = root
}

/** Binding of image_anim_view. */
class ImageAnimViewBinding(
    private val root: FrameLayout,
    @JvmField val currentView: ImageView,
    @JvmField val nextView: ImageView
) : ViewBinding {
    override fun getRoot(): FrameLayout = root
}
