// Backend stand-in for tests and the start: the geocoder. It knows a table of places (seeded, a test may add its
// own) and answers from it: the GraphQL operation reverseGeoOne names the place nearest a point, with its distance
// as the address radius; at /mapkit/search it serves the map search that the MapKit stand-in asks (places whose
// name or description holds the typed text, within the box it gives; the places nearest a point; a place by uri).
package server

import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put

const val MAPKIT_SEARCH_PATH = "/mapkit/search"

/** A place: [name] is its street and house (or a business), [description] its city. [span] is its size in degrees. */
class GeoPlace(
    val id: String,
    val name: String,
    val description: String,
    val latitude: Double,
    val longitude: Double,
    val span: Double = 0.0005,
    val type: String = "TOPONYM",
) {
    val uri: String get() = "ymapsbm1://geo?id=$id"
}

class GeoPlaces {
    val places: MutableList<GeoPlace> = CopyOnWriteArrayList(
        listOf(
            GeoPlace("1", "Тверская улица, 7", "Москва", 55.7587, 37.6112),
            GeoPlace("2", "улица Арбат, 10", "Москва", 55.7520, 37.5968),
            GeoPlace("3", "Ленинградский проспект, 39", "Москва", 55.7925, 37.5370),
            GeoPlace("4", "Невский проспект, 28", "Санкт-Петербург", 59.9357, 30.3259),
        ),
    )

    /** The place nearest the point and how far it is, in metres; null when no place is known. */
    fun nearest(latitude: Double, longitude: Double): Pair<GeoPlace, Int>? =
        places.map { it to distance(latitude, longitude, it.latitude, it.longitude) }.minByOrNull { it.second }

    fun search(text: String, box: List<Double>?): List<GeoPlace> = places.filter { place ->
        // A suggestion's search text ("city, street") finds its place again, as the map's search does.
        val matches = place.name.contains(text, ignoreCase = true) || place.description.contains(text, ignoreCase = true) ||
            "${place.description}, ${place.name}".contains(text, ignoreCase = true)
        val inside = box == null || box.size != 4 ||
            (place.latitude in box[0]..box[2] && place.longitude in box[1]..box[3])
        text.isNotBlank() && matches && inside
    }

    /** The area the known places lie in: a map choice question's bounding box. */
    fun box(): JsonObject = buildJsonObject {
        put("southWest", buildJsonObject { put("lat", places.minOf { it.latitude }); put("lon", places.minOf { it.longitude }) })
        put("northEast", buildJsonObject { put("lat", places.maxOf { it.latitude }); put("lon", places.maxOf { it.longitude }) })
    }

    /** The answer of /mapkit/search for its query string. */
    fun mapkitSearch(rawQuery: String?): JsonArray {
        val query = rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val found = when {
            query["uri"] != null -> places.filter { it.uri == query["uri"] }
            query["text"] != null -> search(query.getValue("text"), query["box"]?.split(',')?.mapNotNull { it.toDoubleOrNull() })
            else -> {
                val lat = query["lat"]?.toDoubleOrNull()
                val lon = query["lon"]?.toDoubleOrNull()
                if (lat == null || lon == null) emptyList() else listOfNotNull(nearest(lat, lon)?.first)
            }
        }
        return JsonArray(found.map { it.json() })
    }

    private fun GeoPlace.json(): JsonObject = buildJsonObject {
        put("name", name)
        put("description", description)
        put("latitude", latitude)
        put("longitude", longitude)
        put("span", span)
        put("uri", uri)
        put("type", type)
    }

    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return (2 * 6_371_000 * asin(sqrt(a))).toInt()
    }
}

internal fun registerGeoHandlers(registry: GraphQlRegistry) {
    // reverseGeoOne(latitude, longitude): the nearest known place; none known gives null.
    registry.register("reverseGeoOne", "SubmitGeoPointCommand", requiresAuth = false) { call ->
        val latitude = (call.variables["latitude"] as? JsonPrimitive)?.doubleOrNull
        val longitude = (call.variables["longitude"] as? JsonPrimitive)?.doubleOrNull
        if (latitude == null || longitude == null) {
            return@register GraphQlReply.error("BAD_VARIABLES", "latitude and longitude are required")
        }
        val found = call.state.data.places.nearest(latitude, longitude)
        GraphQlReply.data("reverseGeoOne", found?.let { (place, radius) ->
            buildJsonObject {
                put("addressRadius", radius)
                put("name", place.name)
                put("description", place.description)
            }
        } ?: JsonNull)
    }
}
