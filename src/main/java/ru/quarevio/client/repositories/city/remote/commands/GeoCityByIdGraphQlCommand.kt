/*
 * Defines the single-city lookup on JsonTextCityCommand. The query wraps the one id in an array
 * argument, and the parser reads only the first returned entry. The result is the City paired with
 * its call-centre phone.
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

/** One city by its geo id, with its call-centre phone. */
class GeoCityByIdGraphQlCommand(val cityId: String) : JsonTextCityCommand<Pair<City, CityPhone?>>(
    "GeoCityByIdGraphQlCommand",
    """
    query geoCityById(${'$'}id: ID!) {
        geoCities(id: [${'$'}id]) {
            _id uId name regionName hostname
            callcenterPhone { phone phonePretty }
        }
    }
    """.trimIndent(),
) {
    override fun variables(): String = GeoCityByIdRequestVariables(this).invoke()
    /**
     * The pair's phone type allows null, but the parser shown either fills it or throws.
     */
    override fun parse(data: String): Pair<City, CityPhone?> = GeoCityByIdResponseParser(this).invoke(data)
}
