/*
 * Hand-written view binding for the preset info page's layout. inflate always inflates without
 * attaching and then adds the view to the parent itself when asked. bind looks up the five child
 * views by id.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** The preset info page's views: the toolbar with the preset's title, its text, the link to its price list, and the buy button with its note. */
class PaywallDetailsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val subtitle: TextView,
    @JvmField val jobsDescription: TextView,
    @JvmField val buyButton: Button,
    @JvmField val disclaimer: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaywallDetailsBinding {
            // Inflating without attaching returns the layout's own root, which bind needs as a
            // LinearLayout; attaching here would return the parent instead.
            val view = inflater.inflate(R.layout.paywall_details_fragment, parent, false)
            // When the parent is null, nothing is added even if attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * The root is cast to LinearLayout, so the layout's root element must be one.
         */
        @JvmStatic
        fun bind(view: View) = PaywallDetailsBinding(
            view as LinearLayout,
            view.findViewById(R.id.paywall_details_toolbar),
            view.findViewById(R.id.paywall_details_subtitle),
            view.findViewById(R.id.paywall_details_jobs_description),
            view.findViewById(R.id.paywall_details_buy),
            view.findViewById(R.id.paywall_details_disclaimer),
        )
    }
}
