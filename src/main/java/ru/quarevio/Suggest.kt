package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizard.api.map.WizardMapSuggestType
import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem

/**
 * A place the map search suggests: its title and region, the text that searches it, the payload put into the search
 * field when it is chosen, the key that resolves it to its point, and whether it is an address or a business.
 */
@Parcelize
data class Suggest(
    val title: String,
    val subtitle: String?,
    val searchText: String?,
    val payload: String,
    val key: String,
    val type: WizardMapSuggestType,
) : MapSuggestItem, Parcelable {
    @IgnoredOnParcel
    private val itemType = MapSuggestItem.ItemType.DEFAULT

    override fun getItemType() = itemType
}
