/*
 * Holds the root frame of a load button layout with its progress bar and title text view, so
 * callers reach both without looking them up.
 */
package ru.quarevio

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.android.view.CustomTextView

/** Binding of view_v_load_button_old. */
class ViewVLoadButtonOldBinding(
    private val rootView: FrameLayout,
    @JvmField val loadButtonPbLoading: MaterialProgressBar,
    @JvmField val loadButtonTvTitle: CustomTextView
) : ViewBinding {
    /**
     * The root stays private and comes back typed as a FrameLayout rather than a plain View.
     */
    override fun getRoot(): FrameLayout = rootView
}
