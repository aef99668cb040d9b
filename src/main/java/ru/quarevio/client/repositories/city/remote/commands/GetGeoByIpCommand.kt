package ru.quarevio.client.repositories.city.remote.commands

/**
 * Asks for the caller's IP-based location and the matching city with its call-center phone.
 */
@kotlinx.serialization.Serializable()
class GetGeoByIpCommand : ru.quarevio.Command<ru.quarevio.GeoIpResponse> {
    override fun getRequest(): ru.quarevio.shared.network.request.Request.Named {
        val name: kotlin.String = "GetGeoByIpCommand"
        val prfrTkn: kotlin.String =
            "#prfrtkn:kmp:PLACEHOLDER_TOKEN_HASH:PLACEHOLDER_TOKEN_SIGNATURE"
        // The token line is put before the query text, with a newline between them.
        val withPrfrTkn: kotlin.String = ru.quarevio.StringUtils.concat(ru.quarevio.StringUtils.concat(prfrTkn, "\n") ?: "", "query geoIpInfo {\n  geoIpInfo {\n    geoIp {\n      country\n      region\n    }\n    gity {\n      _id\n      uId\n      name\n      oblname\n      callcenterPhone {\n        phone\n        phonePretty\n      }\n      hostname\n    }\n    usedDefaultGity\n  }\n}")
        // Variables are built from this command with the context's Json only when the payload is
        // serialized.
        val payload: ru.quarevio.RequestVariables.LazySerializedPayload =
            ru.quarevio.RequestVariables.LazySerializedPayload { ctx ->
                ru.quarevio.GraphQlQueryBuilder.build(
                    GetGeoByIpCommand::class.java,
                    ctx.json,
                    ctx,
                    this@GetGeoByIpCommand
                )
            }
        return ru.quarevio.shared.network.request.Request.Named(name, withPrfrTkn, payload)
    }

    override fun getResponseHandler(): ru.quarevio.shared.network.response.ResponseSpec.NamedResponse<ru.quarevio.GeoIpResponse?> {
        val parser: ru.quarevio.ResponseParser.Json<ru.quarevio.GeoIpResponse?> =
            ru.quarevio.ResponseParser.Json<ru.quarevio.GeoIpResponse?>(parse@{ json: kotlin.String ->
                fun readCity(gity: org.json.JSONObject?): kotlin.Pair<ru.quarevio.City, ru.quarevio.client.repositories.city.data.CityPhone?>? {
                    if (gity == null) {
                        return null
                    }
                    val name: kotlin.String = gity.getString("name")
                    val id: kotlin.String = gity.getString("_id")
                    // optString gives an empty string, not null, for absent keys, so these
                    // nullable values are filled even when the field is missing.
                    val oblName: kotlin.String? = gity.optString("oblName")
                    val hostname: kotlin.String? = gity.optString("hostname")
                    val uId: kotlin.String? = gity.optString("uId")
                    val callcenterPhone: org.json.JSONObject? =
                        gity.optJSONObject("callcenterPhone")
                    val callCenter: ru.quarevio.client.repositories.city.data.CityPhone? =
                        callcenterPhone.run {
                            if (this == null) return@run null
                            else return@run ru.quarevio.client.repositories.city.data.CityPhone(
                                phonePretty = ru.quarevio.ChatUtils.getStringOrNull(
                                    this,
                                    "phonePretty"
                                ),
                                phone = ru.quarevio.ChatUtils.getStringOrNull(this, "phone"),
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
                // A missing geoIpInfo or geoIp gives an empty GeoIpResponse instead of an error. A
                // geoIp without country still throws.
                val geoIpInfo: org.json.JSONObject = root.optJSONObject("geoIpInfo")
                    ?: return@parse ru.quarevio.GeoIpResponse()
                val geoIp: org.json.JSONObject = geoIpInfo.optJSONObject("geoIp")
                    ?: return@parse ru.quarevio.GeoIpResponse()
                val country: kotlin.String = geoIp.getString("country")
                val region: kotlin.String = geoIp.optString("region")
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
        // This named response carries no context.
        val context: kotlin.String? = null
        return ru.quarevio.shared.network.response.ResponseSpec.NamedResponse(context, parser)
    }
}
