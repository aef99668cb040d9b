/*
 * Builds a request that sets one string value for a client under a named key, and reads back a
 * success flag. The command encodes itself as the request variables, so its three properties form
 * the whole payload.
 */
package ru.quarevio.shared.account.remote.commands

import app.network.response.ResponseErrorStrategy
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import kotlinx.serialization.Serializable
import ru.quarevio.ClientDataOperations
import ru.quarevio.Command
import ru.quarevio.shared.network.request.Request

@Serializable
public class SetClientDataValueCommand(
    public val clientId: String,
    public val key: String,
    public val value: String,
) : Command<SetClientDataValueCommand.CommandResult> {
    // Stores the value under the "GEO" key.
    public constructor(clientId: String, value: String) : this(
        clientId = clientId,
        key = "GEO",
        value = value,
    )

    override val request: Request get() = Request.CustomUrlRequest(
        requestName = "SetClientDataValueCommand",
        query = ClientDataOperations.setClientDataValue,
        variablesSerializer = ElementProducer.SerializerProducer {
            // Encodes this command with its own generated serializer, so clientId, key and value
            // become the variables object.
            it.encodeToJsonElement(serializer(), this)
        },
    )

    override val responseSpec: ResponseErrorStrategy get() {
        // The result is looked up under "setClientStringValue", a name that differs from the
        // request name, and is parsed with CommandResult's serializer.
        return ResponseErrorStrategy.DataKeyErrorStrategy(
            "setClientStringValue",
            ParseStrategy.SerializerStrategy(CommandResult.serializer()),
        )
    }

    /**
     * Holds only the success flag from the response.
     */
    @Serializable
    public class CommandResult(
        public val success: Boolean,
    )
}
