/*
 * Holds the views of the wizard_info_slide layout: inflate builds the layout and hands it to bind,
 * which casts the root to LinearLayout and looks up the title, subtitle and icon by their ids.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of wizard_info_slide. */
class InfoSlideBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val icon: ImageView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): InfoSlideBinding {
            // Inflated with attach set to false, so the next line adds the view only when
            // attachToParent is set and parent is not null.
            val view = inflater.inflate(R.layout.wizard_info_slide, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Throws ClassCastException when the root view is not a LinearLayout.
         */
        @JvmStatic
        fun bind(view: View): InfoSlideBinding = InfoSlideBinding(
            view as LinearLayout,
            view.findViewById(R.id.wizard_info_slide_title),
            view.findViewById(R.id.wizard_info_slide_subtitle),
            view.findViewById(R.id.wizard_info_slide_icon),
        )
    }
}
