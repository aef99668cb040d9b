/*
 * Holds the views of one paywall_preset row, found by id once at inflation, so the row can fill
 * its title, texts, price, details, skip and pay buttons and description stub without searching
 * again.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import ru.quarevio.android.view.LoadButtonView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R

/** Binding of paywall_preset, a preset row of the paywall. */
class PaywallPresetBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val titleView: TextView,
    @JvmField val subtitleView: TextView,
    @JvmField val featureView: TextView,
    @JvmField val priceView: TextView,
    @JvmField val detailsButton: TextView,
    @JvmField val mainButton: TextView,
    @JvmField val payButton: LoadButtonView,
    @JvmField val divider: View,
    @JvmField val descriptionStub: ViewStub,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaywallPresetBinding {
            // Inflates with attachToParent false so the parent's layout params still apply, then
            // adds the view by hand only when asked; a null parent leaves it detached.
            val view = inflater.inflate(R.layout.paywall_preset, parent, false)
            if (attachToParent) parent?.addView(view)
            // The root is cast to LinearLayout and each lookup takes its field's type by
            // inference; the skip id fills mainButton and the details id fills detailsButton.
            return PaywallPresetBinding(
                view as LinearLayout,
                view.findViewById(R.id.paywall_preset_title),
                view.findViewById(R.id.paywall_preset_subtitle),
                view.findViewById(R.id.paywall_preset_feature),
                view.findViewById(R.id.paywall_preset_price),
                view.findViewById(R.id.paywall_preset_details),
                view.findViewById(R.id.paywall_preset_skip),
                view.findViewById(R.id.paywall_preset_pay),
                view.findViewById(R.id.paywall_preset_divider),
                view.findViewById(R.id.paywall_preset_description_stub),
            )
        }
    }
}
