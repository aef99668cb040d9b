/*
 * Defines a serializable command that asks the server which city matches the client's IP. request
 * builds a named CustomUrlRequest whose query text is preceded by a token line and whose payload
 * is this command encoded with its own serializer. responseSpec wraps a parser in a
 * DataKeyErrorStrategy, and that parser turns geoIpInfo into a GeoIpResponse with the detected
 * city, its optional call-center phone and the usedDefaultGity flag. Both getters build new
 * objects on every access.
 */
package ru.quarevio.client.repositories.city.remote.commands

@kotlinx.serialization.Serializable()
class GetGeoByIpCommand : ru.quarevio.Command<ru.quarevio.GeoIpResponse> {
    override val request: ru.quarevio.shared.network.request.Request get() {
        val name: kotlin.String = "GetGeoByIpCommand"
        val prfrTkn: kotlin.String =
            "#prfrtkn:kmp:PLACEHOLDER_TOKEN_HASH:PLACEHOLDER_TOKEN_SIGNATURE"
        // The token line and the query are joined with a newline, so the token sits on its own
        // line before the query text.
        val withPrfrTkn: kotlin.String = prfrTkn + "\n" + "query geoIpInfo {\n  geoIpInfo {\n    geoIp {\n      country\n      region\n    }\n    gity {\n      _id\n      uId\n      name\n      oblname\n      callcenterPhone {\n        phone\n        phonePretty\n      }\n      hostname\n    }\n    usedDefaultGity\n  }\n}"
        val payload: ru.quarevio.shared.network.parse.ElementProducer =
            ru.quarevio.shared.network.parse.ElementProducer.SerializerProducer { json ->
                json.encodeToJsonElement(serializer(), this@GetGeoByIpCommand)
            }
        return ru.quarevio.shared.network.request.Request.CustomUrlRequest(name, withPrfrTkn, payload)
    }

    override val responseSpec: app.network.response.ResponseErrorStrategy get() {
        // The parse label lets the early exits below return a value from the lambda itself, not
        // from the getter.
        val parser: (kotlin.String) -> ru.quarevio.GeoIpResponse? =
            (parse@{ json: kotlin.String ->
                fun readCity(gity: org.json.JSONObject?): kotlin.Pair<ru.quarevio.City, ru.quarevio.client.repositories.city.data.CityPhone?>? {
                    if (gity == null) {
                        return null
                    }
                    val name: kotlin.String = gity.getString("name")
                    val id: kotlin.String = gity.getString("_id")
                    val oblName: kotlin.String? = gity.optString("oblname")
                    val hostname: kotlin.String? = gity.optString("hostname")
                    val uId: kotlin.String? = gity.optString("uId")
                    val callcenterPhone: org.json.JSONObject? =
                        gity.optJSONObject("callcenterPhone")
                    // Unlike GeoCityByIdResponseParser, this never fails on the phone. A missing
                    // callcenterPhone gives a null phone, and missing phone fields become empty
                    // strings through orEmpty.
                    val callCenter: ru.quarevio.client.repositories.city.data.CityPhone? =
                        callcenterPhone.run {
                            if (this == null) return@run null
                            else return@run ru.quarevio.client.repositories.city.data.CityPhone(
                                displayValue = ru.quarevio.ChatUtils.getStringOrNull(
                                    this,
                                    "phonePretty"
                                ).orEmpty(),
                                callValue = ru.quarevio.ChatUtils.getStringOrNull(this, "phone").orEmpty(),
                                cityId = id
                            )
                        }
                    return kotlin.Pair(
                        ru.quarevio.City(
                            id = id,
                            name = name,
                            regionName = oblName,
                            hostname = hostname,
                            countryId = uId
                        ),
                        callCenter
                    )
                }

                val root: org.json.JSONObject = org.json.JSONObject(json)
                // A response without geoIpInfo, or without geoIp inside it, yields a default
                // GeoIpResponse instead of an error.
                val geoIpInfo: org.json.JSONObject = root.optJSONObject("geoIpInfo")
                    ?: return@parse ru.quarevio.GeoIpResponse()
                val geoIp: org.json.JSONObject = geoIpInfo.optJSONObject("geoIp")
                    ?: return@parse ru.quarevio.GeoIpResponse()
                // The value is discarded, but getString still throws JSONException when country is
                // absent, so such a response fails to parse.
                geoIp.getString("country")
                // optBoolean gives false when the flag is absent.
                val usedDefaultGity: kotlin.Boolean = geoIpInfo.optBoolean("usedDefaultGity")
                val gity: org.json.JSONObject? = geoIpInfo.optJSONObject("gity")
                val success: kotlin.Pair<ru.quarevio.City, ru.quarevio.client.repositories.city.data.CityPhone?>? =
                    readCity(gity)
                val city: ru.quarevio.City? = success?.first
                val callCenter: ru.quarevio.client.repositories.city.data.CityPhone? =
                    success?.second
                ru.quarevio.GeoIpResponse(
                    city = city,
                    callCenter = callCenter,
                    usedDefaultGity = usedDefaultGity
                )
            })
        val context: kotlin.String? = null
        // The parsed element is turned back into JSON text with toString so the org.json-based
        // parser can read it, and the context passed is null.
        return app.network.response.ResponseErrorStrategy.DataKeyErrorStrategy(context,
            ru.quarevio.shared.network.parse.ParseStrategy.FunctionStrategy { _, element -> parser(element.toString()) })
    }
}
