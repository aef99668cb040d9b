package ru.quarevio

import ru.quarevio.android.wizard.api.map.WizardMapSuggestType

/**
 * A place the geocoder found: the text shown for it and put into the answer, the text of its chip,
 * its region and city where known, its point or search key, and whether it is an address or a business.
 */
data class PlaceInfo(
    val out: String?,
    val inChips: String?,
    val regionId: String?,
    val cityId: String?,
    val xy: String?,
    val type: WizardMapSuggestType
)
