package ru.quarevio

import com.google.android.gms.common.api.ResolvableApiException
import ru.quarevio.android.wizard.impl.objects.Answer

/** The player's router as a geo question sees it: the address search, the map and the location settings. */
interface GeoRouter {
    /** Opens the address search of the question [contextId], prefilled with [label], offering [suggestItems] first. */
    fun showMapSuggest(contextId: Int, label: String, suggestItems: List<Answer.GeoAnswer>, departurePoint: GeoSource?)

    /** Opens the map screen at the point; its answer comes back to the slide. */
    fun showMap(
        zoom: Int,
        latitude: Double,
        longitude: Double,
        labelDepartureFrom: String,
        labelDepartureTo: String,
        departurePoint: GeoSource?,
        sectionsEventContext: EventContext?
    )

    /** Asks the user to turn the location settings on; [onFailure] runs when that can't be shown. */
    fun resolveLocationSettings(apiException: ResolvableApiException, onFailure: () -> Unit)

    fun openLocationSettings()
}
