/*
 * Builds a remote request that asks for the notification badge count. The command's uuid and hash
 * are serialized to JSON and paired with the GetNotificationsCountQuery text in a WarpRequestBody.
 * The reply element is decoded into NotificationsCountResult.
 */
package ru.quarevio.client.networking.commands.graphql.notifications

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.GetNotificationsCountQuery
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class GetNotificationsCountCommand(
    val uuid: String,
    val hash: String
) : RemoteCommand {

    override val methodName: String
        get() = "getPush"
    override val parameters: CommandParameters
        get() = CommandParameters.EmptyParameters()

    /**
     * Returns true for any NotificationsCountResult; a result of another type makes the cast throw
     * ClassCastException instead of returning false.
     */
    override fun validateResult(result: Any): Boolean {
        val result = result as NotificationsCountResult
        return true
    }

    override fun createRequestBody(json: Json): RequestBody {
        // methodName and parameters are getters without backing fields, so only uuid and hash are
        // written into the element.
        val element = json.encodeToJsonElement(json.serializersModule.serializer<GetNotificationsCountCommand>(), this)
        return WarpRequestBody(GetNotificationsCountQuery.query, element)
    }

    override fun parseResult(json: Json, element: JsonElement): Any =
        json.decodeFromJsonElement(NotificationsCountResult.serializer(), element)

    @Serializable
    class NotificationsCountResult(
        val badgesCount: Int
    )
}
