/*
 * Parses the single-city GraphQL response into a City paired with its call-center phone. Only the
 * first element of geoCities is read, so a missing or empty array throws JSONException. name, _id
 * and a callcenterPhone with both phone fields are required, while regionName, hostname and uId
 * are optional.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal class GeoCityByIdResponseParser(
    private val outer: GeoCityByIdGraphQlCommand
): kotlin.jvm.functions.Function1<kotlin.String, kotlin.Pair<ru.quarevio.City, ru.quarevio.client.repositories.city.data.CityPhone?>> {
    override fun invoke(s: kotlin.String): kotlin.Pair<ru.quarevio.City, ru.quarevio.client.repositories.city.data.CityPhone?> {
        val cityId_: kotlin.String = outer.cityId
        val root: org.json.JSONObject = org.json.JSONObject(s)
        val gities: org.json.JSONArray = root.getJSONArray("geoCities")
        val gity: org.json.JSONObject = gities.getJSONObject(0)
        val name: kotlin.String = gity.getString("name")
        val id: kotlin.String = gity.getString("_id")
        val oblName: kotlin.String = gity.optString("regionName")
        val hostname: kotlin.String = gity.optString("hostname")
        val uId: kotlin.String = gity.optString("uId")
        val callcenterPhone: org.json.JSONObject = gity.getJSONObject("callcenterPhone")
        val phone1: kotlin.String? = ru.quarevio.ChatUtils.getStringOrNull(callcenterPhone, "phone")
        val phone: kotlin.String = phone1
            ?: throw org.json.JSONException("CallCenter phone is null for city id " + cityId_)
        val phonePretty1: kotlin.String? = ru.quarevio.ChatUtils.getStringOrNull(callcenterPhone, "phonePretty")
        val phonePretty: kotlin.String = phonePretty1
            ?: throw org.json.JSONException("CallCenter phone is null for city id " + cityId_)
        // The phone's cityId comes from the command, but the City id below is the response's _id,
        // so the two differ if the server returns a different city.
        val callCenter: ru.quarevio.client.repositories.city.data.CityPhone = ru.quarevio.client.repositories.city.data.CityPhone(
            displayValue = phonePretty,
            callValue = phone,
            cityId = cityId_
        )
        // countryId is filled from the response's uId field.
        val city: ru.quarevio.City = ru.quarevio.City(
            id = id,
            name = name,
            regionName = oblName,
            hostname = hostname,
            countryId = uId
        )
        // The phone half is never null here even though the type allows it, because every missing
        // piece throws earlier.
        return kotlin.Pair(city, callCenter)
    }
}
