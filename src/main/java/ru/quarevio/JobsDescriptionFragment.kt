package ru.quarevio

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import ru.quarevio.client.R

/**
 * The preset's price list sheet: its name, the jobs it covers and its price, from the paywall's [PresetPriceListArgs]
 * or the preset info page's [PresetOrderPriceListArgs] (its order number in place of the name).
 */
class JobsDescriptionFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.jobs_description_fragment, container, false)
        val args = when (val given = requireArguments().getParcelable<Parcelable>("ARG_MODULE_CONTEXT")) {
            is PresetOrderPriceListArgs -> given.run { PresetPriceListArgs(presetId, getString(R.string.jobs_description_order, orderId), orders, amount, currency, paywallVersion, fromSection) }
            else -> given as? PresetPriceListArgs
        }
        view.findViewById<TextView>(R.id.jobs_description_title).text = args?.presetName
        view.findViewById<TextView>(R.id.jobs_description_options).text = args?.presetOptionList.orEmpty().joinToString("\n")
        view.findViewById<TextView>(R.id.jobs_description_price).text = args?.let { "${it.price} ${it.priceCurrency}".trim() }
        return view
    }

    companion object {
        val TAG: String = JobsDescriptionFragment::class.java.name
    }
}
