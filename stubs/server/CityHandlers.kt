// Backend stand-in for tests and the start: cities, their call-centre phones, and the city for a
// caller's IP address, from a table the stand-in holds.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

class CityRecord(
    val id: String,
    val name: String,
    val region: String,
    val hostname: String,
    val countryId: String,
    val phone: String,
    val phonePretty: String,
)

class GeoIpRecord(val country: String, val region: String, val cityId: String)

class CityTable {
    val cities: MutableMap<String, CityRecord> = ConcurrentHashMap<String, CityRecord>().apply {
        put("1", CityRecord("1", "Москва", "Москва", "msk", "RU", "+74950000000", "+7 495 000-00-00"))
        put("2", CityRecord("2", "Санкт-Петербург", "Ленинградская область", "spb", "RU", "+78120000000", "+7 812 000-00-00"))
        put("3", CityRecord("3", "Алматы", "Алматы", "almaty", "KZ", "+77270000000", "+7 727 000-00-00"))
    }

    /** Caller IP -> where it is; an address not here gets the default city. */
    val geoByIp: MutableMap<String, GeoIpRecord> = ConcurrentHashMap()

    @Volatile var defaultCityId: String = "1"
}

private fun CityRecord.phoneJson() = buildJsonObject {
    put("phone", phone)
    put("phonePretty", phonePretty)
}

internal fun registerCityHandlers(registry: GraphQlRegistry) {
    // Cities whose name starts with the term (any case).
    registry.register("citiesList", requiresAuth = false) { call ->
        val term = call.string("term").orEmpty()
        val found = call.state.data.cities.cities.values
            .filter { it.name.startsWith(term, ignoreCase = true) }
            .sortedBy { it.id.toIntOrNull() ?: Int.MAX_VALUE }
        GraphQlReply.data("suggestions", buildJsonObject {
            put("edges", JsonArray(found.map { city ->
                buildJsonObject {
                    put("node", buildJsonObject {
                        put("name", city.name)
                        put("geoCityId", city.id)
                        put("regionName", city.region)
                        put("hostname", city.hostname)
                        put("countryId", city.countryId)
                    })
                }
            }))
        })
    }
    // geoCities(id: [...]): the known ones of the ids asked for; an unknown id gives an empty list.
    registry.register("geoCityById", "getCityPhone", requiresAuth = false) { call ->
        val ids = (call.variables["id"] ?: call.variables["geoCityId"])
            .let { if (it is JsonArray) it.map { (it as JsonPrimitive).content } else listOfNotNull((it as? JsonPrimitive)?.contentOrNull) }
        val table = call.state.data.cities.cities
        GraphQlReply.data("geoCities", buildJsonArray {
            ids.mapNotNull { table[it] }.forEach { city ->
                add(buildJsonObject {
                    put("_id", city.id)
                    put("uId", city.countryId)
                    put("name", city.name)
                    put("regionName", city.region)
                    put("hostname", city.hostname)
                    put("callcenterPhone", city.phoneJson())
                })
            }
        })
    }
    // The country, region and city of the caller's address.
    registry.register("geoIpInfo", requiresAuth = false) { call ->
        val table = call.state.data.cities
        val geo = table.geoByIp[call.address]
        val city = table.cities[geo?.cityId ?: table.defaultCityId]
        GraphQlReply.data("geoIpInfo", buildJsonObject {
            put("geoIp", buildJsonObject {
                put("country", geo?.country ?: "RU")
                put("region", geo?.region ?: "")
            })
            if (city != null) put("gity", buildJsonObject {
                put("_id", city.id)
                put("uId", city.countryId)
                put("name", city.name)
                put("oblname", city.region)
                put("callcenterPhone", city.phoneJson())
                put("hostname", city.hostname)
            })
            put("usedDefaultGity", geo == null)
        })
    }
}

internal fun JsonObject.str(name: String): String? = (this[name] as? JsonPrimitive)?.contentOrNull
