/*
 * Serializes the command's city id into the GraphQL variables object, for example id 42 gives
 * {"id":"42"}.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal class GeoCityByIdRequestVariables(
    private val outer: GeoCityByIdGraphQlCommand
): kotlin.jvm.functions.Function0<kotlin.String> {
    override fun invoke(): kotlin.String {
        val root: org.json.JSONObject = org.json.JSONObject()
        root.put("id", outer.cityId)
        return root.toString()
    }
}
