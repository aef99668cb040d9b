/*
 * Holds the views of one paywall_preset_v2 row, found by id once, so its holder can set the texts,
 * show or hide the badge container and reach the description stub.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of paywall_preset_v2, the second design of a preset row. */
class PaywallPresetV2Binding private constructor(
    private val rootView: LinearLayout,
    @JvmField val title: TextView,
    @JvmField val subtitle: TextView,
    @JvmField val feature: TextView,
    @JvmField val price: TextView,
    @JvmField val details: TextView,
    @JvmField val badgeContainer: View,
    @JvmField val badgeText: TextView,
    @JvmField val payButton: TextView,
    @JvmField val descriptionStub: ViewStub,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaywallPresetV2Binding {
            // Inflated unattached so the parent's layout params are used; the view is added to the
            // parent only when attachToParent is set and a parent was given.
            val view = inflater.inflate(R.layout.paywall_preset_v2, parent, false)
            if (attachToParent) parent?.addView(view)
            // Uses the same ids as the first design's layout; the badge id names the container and
            // badge_text its label, and the pay id is a plain TextView here.
            return PaywallPresetV2Binding(
                view as LinearLayout,
                view.findViewById(R.id.paywall_preset_title),
                view.findViewById(R.id.paywall_preset_subtitle),
                view.findViewById(R.id.paywall_preset_feature),
                view.findViewById(R.id.paywall_preset_price),
                view.findViewById(R.id.paywall_preset_details),
                view.findViewById(R.id.paywall_preset_badge),
                view.findViewById(R.id.paywall_preset_badge_text),
                view.findViewById(R.id.paywall_preset_pay),
                view.findViewById(R.id.paywall_preset_description_stub),
            )
        }
    }
}
