package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.Serializable
import org.json.JSONObject
import ru.quarevio.Command
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

@Serializable
class DeleteAccountCommand : Command<Boolean> {
    override val request: Request
        get() {
            // Query header line placed before the mutation text
            val header: String? = "#prfrtkn:kmp:58c9147926ce039f998d67d7235d75aa3998ed30:aa8922b1869e23d7ce36e4ebb30b9248fd6376a2" + "\n"
            // The header and its newline come before the mutation text. The header is never null,
            // so the empty fallback never applies.
            return Request.Named(
                "DeleteAccountCommand",
                (header ?: "") + "mutation deleteClient {\n    deleteClient(input: {}) {\n        deleted\n    }\n}",
                RequestVariables.LazySerializedPayload(serializer(this))
            )
        }

    /**
     * A missing "deleted" field reads as false, while a missing "deleteClient" object makes
     * getJSONObject throw JSONException.
     */
    override val responseHandler: ResponseSpec<Boolean>
        get() = ResponseSpec.NamedResponse(
            name = null,
            parser = ResponseParser.Custom { body: String ->
                JSONObject(body).getJSONObject("deleteClient").optBoolean("deleted")
            },
        )
}
