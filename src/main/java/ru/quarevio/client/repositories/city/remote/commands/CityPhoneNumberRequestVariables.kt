/*
 * Builds the variables JSON for GetCityPhoneNumberCommand, reading cityId from the wrapped command
 * each time invoke is called.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal class CityPhoneNumberRequestVariables(
    private val outer: GetCityPhoneNumberCommand
): kotlin.jvm.functions.Function0<kotlin.String> {
    /**
     * Sends the variables as {"geoCityId": <cityId>}.
     */
    override fun invoke(): kotlin.String {
        val root: org.json.JSONObject = org.json.JSONObject()
        root.put("geoCityId", outer.cityId)
        return root.toString()
    }
}
