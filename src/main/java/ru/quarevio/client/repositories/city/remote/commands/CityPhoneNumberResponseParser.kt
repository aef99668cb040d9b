/*
 * Pulls the call-center phone for the command's city out of a response that lists geoCities. Each
 * JSON-object entry becomes a CityPhone holding the pretty and raw numbers, and only the first is
 * returned. Each CityPhone is tagged with the command's cityId rather than an id from the
 * response.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal class CityPhoneNumberResponseParser(
    private val outer: GetCityPhoneNumberCommand
): kotlin.jvm.functions.Function1<kotlin.String, ru.quarevio.client.repositories.city.data.CityPhone> {
    override fun invoke(s: kotlin.String): ru.quarevio.client.repositories.city.data.CityPhone {
        val cityId_: kotlin.String = outer.cityId
        val root: org.json.JSONObject = org.json.JSONObject(s)
        val gitiesList: org.json.JSONArray? = root.optJSONArray("geoCities")
        // If geoCities is absent this stays null and falls through to the exception at the return,
        // the same as an empty array.
        val resultList: kotlin.collections.ArrayList<ru.quarevio.client.repositories.city.data.CityPhone>? = gitiesList?.let { gitiesList ->
            val size: kotlin.Int = gitiesList.length()
            val resultList: kotlin.collections.ArrayList<ru.quarevio.client.repositories.city.data.CityPhone> = arrayListOf()
            for (i in 0.until(size)) {
                val item: org.json.JSONObject? = gitiesList.optJSONObject(i)
                val cityPhone: ru.quarevio.client.repositories.city.data.CityPhone? = if (item == null) null else {
                    // Every object entry must have callcenterPhone with non-null phone and
                    // phonePretty, or JSONException is thrown. This applies even to entries after
                    // the first, so one bad later entry fails the whole parse.
                    val callcenterPhone: org.json.JSONObject = item.getJSONObject("callcenterPhone")
                    val phone1: kotlin.String? = ru.quarevio.ChatUtils.getStringOrNull(callcenterPhone, "phone")
                    val phone: kotlin.String = phone1
                        ?: throw org.json.JSONException("CallCenter phone is null for city id " + cityId_)
                    val phonePretty1: kotlin.String? = ru.quarevio.ChatUtils.getStringOrNull(callcenterPhone, "phonePretty")
                    val phonePretty: kotlin.String = phonePretty1
                        ?: throw org.json.JSONException("CallCenter phone is null for city id " + cityId_)
                    ru.quarevio.client.repositories.city.data.CityPhone(
                        displayValue = phonePretty,
                        callValue = phone,
                        cityId = cityId_
                    )
                }
                if (cityPhone != null) resultList.add(cityPhone)
            }
            resultList
        }
        // For example, with two valid cities in the array the first one's phone is returned,
        // though both were built.
        return (resultList ?: kotlin.collections.emptyList()).firstOrNull<ru.quarevio.client.repositories.city.data.CityPhone>()
            ?: throw org.json.JSONException("CallCenter phone is null for city id " + outer.cityId)
    }
}
