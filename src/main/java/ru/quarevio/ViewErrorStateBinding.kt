/*
 * Holds the error-state layout's image, title, description and button under a LinearLayout root.
 * Every view comes in through the public constructor.
 */
package ru.quarevio

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.core.view.CustomTextView

/** Binding of view_error_state. */
class ViewErrorStateBinding(
    private val rootView: LinearLayout,
    @JvmField val button: CustomTextView,
    @JvmField val descriptionText: CustomTextView,
    @JvmField val descriptionTitle: CustomTextView,
    @JvmField val image: ImageView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}
