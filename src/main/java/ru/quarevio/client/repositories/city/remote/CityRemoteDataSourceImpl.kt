/*
 * Loads one city and its optional call-center phone by running a GraphQL command through the
 * injected executor and unwrapping the result. The command built from the city id goes to
 * CommandExecutor.execute, and its data is returned as is. A failed response is turned into an
 * UnsuccessfulResponseResultException whose message carries the request id, the data and the
 * errors.
 */
package ru.quarevio.client.repositories.city.remote

import ru.quarevio.City
import ru.quarevio.CityRemoteDataSource
import ru.quarevio.Command
import ru.quarevio.CommandExecutor
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.city.remote.commands.GeoCityByIdGraphQlCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class CityRemoteDataSourceImpl(
    private val client: CommandExecutor
) : CityRemoteDataSource {

    override suspend fun loadCityById(cityId: String): Pair<City, CityPhone?> {
        val graphQlCommand: Command<Pair<City, CityPhone?>> = GeoCityByIdGraphQlCommand(cityId)
        val response = client.execute(graphQlCommand)
        // Both checks must pass: a response that has data but a non-empty errors list is still a
        // failure, so partial results are never returned.
        return if (response.data != null && response.errors.isEmpty()) {
            response.data
        } else {
            throw UnsuccessfulResponseResultException(
                buildString {
                    append("Response result of ")
                    append(response.requestInfo.requestId)
                    append(" is unsuccessful: ")
                    append("data = ")
                    append(response.data)
                    append(", ")
                    append("errors = ")
                    append(response.errors)
                },
                response.requestInfo
            )
        }
    }
}
