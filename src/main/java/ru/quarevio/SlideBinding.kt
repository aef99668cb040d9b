/*
 * A hand-written view binding. bind casts the given view to the LinearLayout root, so passing any
 * other view throws. It then looks up the picture and both price texts by id, so the view must be
 * that layout.
 */
package ru.quarevio

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of wizard_slide_images: the slide's picture and its prices. */
class SlideBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val slideImage: ImageView,
    @JvmField val slidePrice: TextView,
    @JvmField val slideOldPrice: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): SlideBinding = SlideBinding(
            view as LinearLayout,
            view.findViewById(R.id.wizard_slide_image),
            view.findViewById(R.id.wizard_slide_price),
            view.findViewById(R.id.wizard_slide_old_price),
        )
    }
}
