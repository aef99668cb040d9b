/*
 * Serializes the command's search term into the GraphQL variables object, for example term Mos
 * gives {"term":"Mos"}.
 */
package ru.quarevio.client.repositories.city.remote.commands

internal class CitiesListRequestVariables(
    private val outer: CitiesListGraphQlCommand
): kotlin.jvm.functions.Function0<kotlin.String> {
    override fun invoke(): kotlin.String {
        val root: org.json.JSONObject = org.json.JSONObject()
        root.put("term", outer.term)
        return root.toString()
    }
}
