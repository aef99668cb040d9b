package ru.quarevio.client.wizard.old

import android.content.Context
import ru.quarevio.LatLng
import ru.quarevio.LegacyMapSuggestCallback
import ru.quarevio.MapInstance
import ru.quarevio.LegacySuggestItem

/** The old wizard's place search over the host's geocoder: places whose name holds the typed text, each with its uri to locate. */
class MapInstanceImplOld(private val context: Context, private val geocoder: LegacyMapSuggestCallback) : MapInstance {

    override fun init() = geocoder.initialize(context, null)

    override fun release() = geocoder.resetSuggest()

    override fun suggest(term: String, onLoaded: (List<LegacySuggestItem>) -> Unit, onError: (Throwable) -> Unit) =
        geocoder.suggest(term, { places ->
            onLoaded(places.map { place ->
                val title = place.tag?.let { "${place.text}, $it" } ?: place.text
                LegacySuggestItem(place.uri ?: place.text, title, placeId = place.uri, extra = place.extra)
            })
        }, onError)

    override fun requestPoint(placeId: String, onLoaded: (LatLng?) -> Unit) =
        geocoder.resolveUri(placeId) { point -> onLoaded(point?.let { LatLng(it.latitude, it.longitude) }) }
}
