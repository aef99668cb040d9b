/*
 * Sends one key/value pair through the command executor and returns whether the server reported
 * success.
 */
package ru.quarevio.shared.account.setdata

import app.network.response.ApiResponse
import ru.quarevio.CommandExecutor
import ru.quarevio.SetClientDataUseCase
import ru.quarevio.shared.account.remote.commands.SetClientDataValueCommand

class SetClientDataUseCaseImpl(private val commandExecutor: CommandExecutor): SetClientDataUseCase {

    override suspend fun setClientGeo(key: String, value: String): Boolean {
        val result = commandExecutor.execute(SetClientDataValueCommand(key, value))
        // The executor's result is cast to this command's response type; a null data or a null
        // success field both give false.
        return (result as ApiResponse<SetClientDataValueCommand.CommandResult>)
            .data?.success ?: false
    }

}
