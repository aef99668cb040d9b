/*
 * Holds the views of the publish block under the order details for direct access: a root row, a
 * button container, the cancel and label texts, and a progress bar.
 */
package ru.quarevio

import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import ru.quarevio.client.core.view.CustomTextView

/** Binding of order_details_publish, the publish block under the order details. */
class PublishBinding(
    private val rootView: LinearLayout,
    @JvmField val buttonContainer: FrameLayout,
    @JvmField val cancel: CustomTextView,
    @JvmField val label: CustomTextView,
    @JvmField val loading: MaterialProgressBar,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
