/*
 * Defines the city search command on top of JsonTextCityCommand. It supplies the query text, a
 * variables builder that sends term, and a parser that turns the reply into City objects.
 */
package ru.quarevio.client.repositories.city.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.City
import ru.quarevio.Command
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.queries.client.GetSupportCityPhoneWarpQuery

/** Cities whose names match [term]. */
class CitiesListGraphQlCommand(val term: String) : JsonTextCityCommand<List<City>>(
    "CitiesListGraphQlCommand",
    """
    query citiesList(${'$'}term: String!) {
        suggestions(term: ${'$'}term) {
            edges { node { name geoCityId regionName hostname countryId } }
        }
    }
    """.trimIndent(),
) {
    /**
     * Each call builds a fresh variables object from the term passed at construction.
     */
    override fun variables(): String = CitiesListRequestVariables(this).invoke()
    override fun parse(data: String): List<City> = CitiesListResponseParser.invoke(data)
}
