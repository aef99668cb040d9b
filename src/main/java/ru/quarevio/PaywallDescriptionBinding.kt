/*
 * Binds an already inflated view to its text and footer TextViews. There is no inflate method,
 * only bind, which calls the private constructor.
 */
package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of paywall_description, the terms text a preset row inflates from its stub. */
class PaywallDescriptionBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val textView: TextView,
    @JvmField val footerView: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The root is cast to LinearLayout, so binding any other view type throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(view: View) = PaywallDescriptionBinding(
            view as LinearLayout,
            view.findViewById(R.id.paywall_description_text),
            view.findViewById(R.id.paywall_description_footer),
        )
    }
}
