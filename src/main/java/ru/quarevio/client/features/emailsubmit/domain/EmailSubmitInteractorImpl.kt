/*
 * Reads the signed-in user's email from the session. Asks the server, through the network command
 * executor, to send the check email again. Any unsuccessful response becomes an exception that
 * carries the request info.
 */
package ru.quarevio.client.features.emailsubmit.domain

import ru.quarevio.EmailSubmitInteractor
import ru.quarevio.CommandExecutor as NetworkCommandExecutor
import ru.quarevio.UserSession
import ru.quarevio.client.repositories.user.commands.RequireCheckEmailNetworkCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class EmailSubmitInteractorImpl(
    private val userSession: UserSession,
    private val commandExecutor: NetworkCommandExecutor,
) : EmailSubmitInteractor {

    override fun getEmail(): String? {
        return userSession.user?.email
    }

    override suspend fun repeatEmail(email: String): Boolean {
        val command = RequireCheckEmailNetworkCommand(email)
        with(commandExecutor.execute(command)) {
            return when {
                // A null data, a sent flag that is false or missing, or any entry in errors counts
                // as failure; for example, sent = true with one error still throws.
                data?.sent != true || errors.isNotEmpty() -> {
                    throw UnsuccessfulResponseResultException(
                        message = "Response result of ${requestInfo.apiMethod} is unsuccessful: data = $data, errors = $errors",
                        requestInfo = requestInfo
                    )
                }
                else -> {
                    // Reached only when sent is true and errors is empty.
                    data.sent
                }
            }
        }
    }

}
