/*
 * Defines the call-centre phone lookup on JsonTextCityCommand and reuses the shared
 * GetSupportCityPhoneWarpQuery text. The variables send cityId as geoCityId, and the parser
 * returns the first phone found or throws.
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

/** The call-centre phone of a city. */
class GetCityPhoneNumberCommand(val cityId: String) : JsonTextCityCommand<CityPhone>(
    "GetCityPhoneNumberCommand",
    GetSupportCityPhoneWarpQuery.query,
) {
    override fun variables(): String = CityPhoneNumberRequestVariables(this).invoke()
    /**
     * Both helpers take this command, so they read the same cityId.
     */
    override fun parse(data: String): CityPhone = CityPhoneNumberResponseParser(this).invoke(data)
}
