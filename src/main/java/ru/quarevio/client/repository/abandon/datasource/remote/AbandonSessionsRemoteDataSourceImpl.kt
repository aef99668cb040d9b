/*
 * Sends the hide command for one session and returns the server's success flag. A response with no
 * data or with any errors is turned into an UnsuccessfulResponseResultException. That exception
 * carries the API method name and the request info, so callers see the failure as an exception
 * rather than as false.
 */
package ru.quarevio.client.repository.abandon.datasource.remote

import ru.quarevio.AbandonSessionsRemoteDataSource
import ru.quarevio.CommandExecutor
import ru.quarevio.SessionProvider
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class AbandonSessionsRemoteDataSourceImpl(
    private val client: CommandExecutor,
    private val sessionProvider: SessionProvider
) : AbandonSessionsRemoteDataSource {

    override suspend fun hideSession(sessionId: String): Boolean {
        val request = SessionHideForMobileAppBlocksCommand(sessionId)
        val response = client.execute(request)
        if (response.data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.apiMethod} " +
                        "is unsuccessful: data = ${response.data}, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return response.data.success
    }
}
