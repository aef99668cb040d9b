/*
 * Asks the server whether a session takes part in a test, and decodes the reply into the boolean
 * isSessionProfiXTest. The command class is itself @Serializable, and its own instance is encoded
 * as the request variables. As a result, its constructor property alone defines the variable
 * shape, and renaming sessionId changes what is sent.
 */
package ru.quarevio.client.features.createorder.domain.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.CheckSummaryOperation
import ru.quarevio.Command
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.SerializationHelpers
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Проверка, участвует ли сессия в тесте.
 *
 * @property sessionId Идентификатор сессии.
 *
 */
@Serializable
internal class CheckSummaryGraphQlCommand(private val sessionId: String) :
    Command<CheckSummaryGraphQlCommand.CheckSummaryResult> {

    @Serializable
    class CheckSummaryResult(val isSessionProfiXTest: Boolean)

    /**
     * The lambda receives the caller's Json instance and encodes this object with that instance's
     * serializers module. For sessionId "s1", the variables are {"sessionId":"s1"}.
     */
    override val request: Request
        get() = Request.Named(
            "CheckSummaryGraphQlCommand",
            ApiMethod.OperationRegistryEntry.of(CheckSummaryOperation.document),
            variables = RequestVariables.LazySerializedPayload { json ->
                // The command itself is serialized as the request variables
                SerializationHelpers.encodeByClass(
                    CheckSummaryGraphQlCommand::class.java,
                    json.serializersModule,
                    json,
                    this@CheckSummaryGraphQlCommand
                )
            },
        )

    /**
     * Here null is passed where AddCartToOrderGraphQlCommand passes a field name. The decoded
     * object must contain an isSessionProfiXTest boolean.
     */
    override val responseSpec
        get() = ResponseSpec.NamedResponse(
            null,
            ResponseParser.ResponseDeserializer(CheckSummaryResult.serializer())
        )
}
