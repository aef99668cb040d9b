package ru.quarevio.shared.account.remote.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.ClientDataOperations
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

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

    override fun getRequest(): Request = Request.Named(
        name = "SetClientDataValueCommand",
        method = ApiMethod.OperationRegistryEntry.get(ClientDataOperations.setClientDataValue),
        payload = RequestVariables.LazySerializedPayload {
            // The payload is built lazily from this instance, using the config supplied when it is
            // serialized.
            GraphQlQueryBuilder.build(
                commandClass = SetClientDataValueCommand::class.java,
                apiModule = it.serializersModule,
                config = it,
                operationInstance = this,
            )
        },
    )

    /**
     * The response is read from the field "setClientStringValue", not from a field named after the
     * command, and is decoded into CommandResult.
     */
    override fun getResponseHandler(): ResponseSpec {
        return ResponseSpec.NamedResponse(
            "setClientStringValue",
            ResponseParser.ResponseDeserializer(CommandResult.serializer()),
        )
    }

    /**
     * Only the success flag is read back from the response.
     */
    @Serializable
    public class CommandResult(
        public val success: Boolean,
    )
}
