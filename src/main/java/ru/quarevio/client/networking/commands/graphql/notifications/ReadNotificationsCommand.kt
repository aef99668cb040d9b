/*
 * Builds a remote request that marks notifications as read. Its uuid and hash become the JSON
 * element sent with the ReadNotificationsQuery text. The reply is decoded into
 * ReadNotificationsResult, which carries the number of pushes marked read.
 */
package ru.quarevio.client.networking.commands.graphql.notifications

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.ReadNotificationsQuery
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
internal class ReadNotificationsCommand(
    val uuid: String,
    val hash: String
) : RemoteCommand {

    override val methodName: String
        get() = "readPush"
    override val parameters: CommandParameters
        get() = CommandParameters.EmptyParameters()

    /**
     * A ReadNotificationsResult always passes; any other type fails the cast with
     * ClassCastException.
     */
    override fun validateResult(result: Any): Boolean {
        val result = result as ReadNotificationsResult
        return true
    }

    override fun createRequestBody(json: Json): RequestBody {
        val element = json.encodeToJsonElement(json.serializersModule.serializer<ReadNotificationsCommand>(), this)
        return WarpRequestBody(ReadNotificationsQuery.query, element)
    }

    /**
     * Decoding fails if the element lacks readPushesCount, since that property has no default
     * value.
     */
    override fun parseResult(json: Json, element: JsonElement): Any =
        json.decodeFromJsonElement(ReadNotificationsResult.serializer(), element)

    @Serializable
    class ReadNotificationsResult(
        val readPushesCount: Int
    )
}
