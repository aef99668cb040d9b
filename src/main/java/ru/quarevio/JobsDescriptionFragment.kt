package ru.quarevio

import androidx.fragment.app.DialogFragment

/** The preset's price list sheet; its contents come as a [PresetPriceListArgs] argument. */
class JobsDescriptionFragment : DialogFragment() {
    companion object {
        val TAG: String = JobsDescriptionFragment::class.java.name
    }
}
