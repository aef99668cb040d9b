package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import ru.quarevio.android.wizard.impl.suggest.data.SuggestMode

/**
 * What the player's router hands the suggest and tagged suggest screens: the question
 * ([contextId]), its label, how many items may be chosen, the data source its suggestions come
 * from ([timeZoneLocation]) and the source of its example tags ([tallySheetLocationTags]). A
 * suggestion searched from a departure point is an address, located when chosen.
 */
@Parcelize
data class SuggestContext(
    val contextId: Int,
    val timeZoneLocation: String?,
    val departureDate: String?,
    val departureTime: String?,
    val suggestMode: SuggestMode,
    val label: String,
    val isCacheable: Boolean,
    val departurePoint: @RawValue GeoSource? = null,
    val tallySheetLocationTags: String?,
    val tallySheetLocationTagsIds: String?,
    val tallySheetLocationTagsCodes: String?,
    val showFavourites: Boolean,
    /** The text the first search runs with. */
    val text: String? = null,
    val defaultQuery: String? = null,
    val prefill: String? = null,
    val hint: String = "",
    /** Shown when a search finds nothing. */
    val infoText: String? = null,
    val sortOrder: String? = null,
    val limit: Int = 20,
    val offset: Int = 0,
) : Parcelable {
    val questionId: Int get() = contextId
    val id: Int get() = contextId
    val mode: SuggestMode get() = suggestMode
    val title: String get() = label
    val requestType: String? get() = timeZoneLocation
    val resultType: String? get() = timeZoneLocation
    val filterTags: String? get() = tallySheetLocationTags
    val withLocation: Boolean get() = departurePoint != null
    val useMapSuggest: Boolean get() = withLocation
    val mapParams: Parcelable? get() = departurePoint as? Parcelable
    val flags: List<String> get() = listOfNotNull(departureDate, departureTime)
    val multiCompany: Boolean get() = showFavourites
    val searchOptions: String? get() = tallySheetLocationTagsIds
}
