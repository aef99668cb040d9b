/*
 * Builds the GraphQL variables JSON for the command; for example, size 20 gives {"size":20}.
 */
package ru.quarevio.client.repositories.user.commands

import org.json.JSONObject

internal class AccountInfoRequestVariables(private val command: GetUserAccountInfoCommand) : () -> String {
    override fun invoke(): String {
        return JSONObject().put("size", command.size).toString()
    }
}
