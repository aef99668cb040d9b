/*
 * Builds a GraphQL mutation that deletes the client account and reads the deleted flag from the
 * reply as the command's Boolean result.
 */
package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.Serializable
import app.network.response.ResponseErrorStrategy
import org.json.JSONObject
import ru.quarevio.Command
import ru.quarevio.shared.network.parse.ElementProducer
import ru.quarevio.shared.network.parse.ParseStrategy
import ru.quarevio.shared.network.request.Request

@Serializable
class DeleteAccountCommand : Command<Boolean> {
    override val request: Request
        get() {
            // Query header line placed before the mutation text
            val header: String? = "#prfrtkn:kmp:58c9147926ce039f998d67d7235d75aa3998ed30:aa8922b1869e23d7ce36e4ebb30b9248fd6376a2" + "\n"
            // The header is never null here, so the mutation text always starts with it; the
            // variables come from serializing this command, which declares no properties.
            return Request.CustomUrlRequest(
                "DeleteAccountCommand",
                (header ?: "") + "mutation deleteClient {\n    deleteClient(input: {}) {\n        deleted\n    }\n}",
                ElementProducer.SerializerProducer { it.encodeToJsonElement(serializer(), this) }
            )
        }

    /**
     * With a null data key, the parse function reads the body itself: getJSONObject throws if
     * deleteClient is missing, while optBoolean yields false when deleted is absent or is not a
     * boolean.
     */
    override val responseSpec: ResponseErrorStrategy
        get() = ResponseErrorStrategy.DataKeyErrorStrategy(
            null,
            ParseStrategy.FunctionStrategy { _, body ->
                JSONObject(body.toString()).getJSONObject("deleteClient").optBoolean("deleted")
            },
        )
}
