/*
 * Describes the remote add-tag call for a push sender. The command carries no parameters. Instead,
 * the whole object, with uuid, hash, name, value and dt, is serialized as the input sent alongside
 * ApiConfig.query. The response is decoded into AddTagResult, and its boolean decides success.
 */
package ru.quarevio.client.pushsendertags

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.ApiConfig
import ru.quarevio.CommandParameters
import ru.quarevio.JsonFormatter
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.shared.network.command.WarpRequestBody

@Serializable
class PushSenderAddTagGraphQlCommand(
    val uuid: String,
    val hash: String,
    val name: String,
    val value: String?,
    val dt: String
) : RemoteCommand {

    /**
     * Nothing travels as parameters; all data goes in the request body.
     */
    override fun getParameters() = CommandParameters.EmptyParameters()

    override fun getCommandName() = "addTag"

    override fun parseResult(formatter: JsonFormatter, response: JsonElement): Any {
        return formatter.decodeFromJsonElement(AddTagResult.serializer(), response)
    }

    override fun toRequestBody(formatter: JsonFormatter): RequestBody {
        val query = ApiConfig.query
        // The serializer is looked up through the formatter's module for this class, so every
        // constructor property is encoded.
        val serializer = formatter.serializersModule.serializer<PushSenderAddTagGraphQlCommand>()
        val input = formatter.encodeToJsonElement(serializer, this)

        return WarpRequestBody(query, input)
    }

    /**
     * The cast expects the AddTagResult returned by parseResult; any other result object would
     * throw ClassCastException.
     */
    override fun isSuccess(result: Any): Boolean = (result as AddTagResult).result

    @Serializable
    class AddTagResult(val result: Boolean)
}
