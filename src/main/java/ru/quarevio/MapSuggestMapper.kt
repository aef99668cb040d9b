package ru.quarevio

import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem
import ru.quarevio.android.wizard.impl.objects.Answer

/** The map suggest dialog's list: the recent addresses that match, then the places found. */
class MapSuggestMapper {
    fun map(recent: List<Answer.GeoAnswer>, places: List<PlaceInfo>): List<MapSuggestItem> =
        recent.map {
            RecentAddressItem(it.text.orEmpty(), it.coordinates.latitude, it.coordinates.longitude, it.precision ?: -1)
        } + places.map {
            val title = it.inChips ?: it.out.orEmpty()
            Suggest(title, it.regionId, it.out, it.out ?: title, it.xy.orEmpty(), it.type)
        }
}
