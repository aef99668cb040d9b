/*
 * Holds a load button's title text and its progress bar, over a frame layout root that getRoot
 * returns.
 */
package ru.quarevio

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.client.core.view.CustomTextView

/** Binding of view_v_load_button. */
class LoadButtonBinding(
    private val rootView: FrameLayout,
    @JvmField val loadButtonPbLoading: MaterialProgressBar,
    @JvmField val loadButtonTvTitle: CustomTextView
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
