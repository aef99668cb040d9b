/*
 * Remote command that sends optional client profile fields under the setClientData operation and
 * decodes the reply into ClientDataSavingAllResults. The caller builds the request body from this
 * object through toRequestBody, then hands the response data element to parseResponse.
 */
package ru.quarevio.client.repositories.user.commands

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandParameters
import ru.quarevio.CommandUtils
import ru.quarevio.Json
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.client.core.common.Gender
import ru.quarevio.client.repositories.user.data.ClientDataSavingAllResults
import ru.quarevio.shared.network.command.WarpRequestBody
import ru.quarevio.shared.queries.client.client.SetClientDataWarpQuery

/**
 * Serializable because the command object itself becomes the request variables; every field
 * defaults to null.
 */
@Serializable
internal data class SetClientDataGraphQlCommand(
    val email: String? = null,
    val name: String? = null,
    val gender: Gender? = null,
    val phone: String? = null,
    val pin: String? = null,
) : RemoteCommand<ClientDataSavingAllResults> {

    override fun getOperationName() = "setClientData"

    /**
     * Warp transport parameters with logParameters set to false, rebuilt on each access by this
     * getter.
     */
    override val parameters: CommandParameters
        get() = CommandParameters.Warp(
            logParameters = false
        )

    /**
     * Pairs the shared query text with variables encoded from this object through the serializer
     * resolved from the json's serializers module.
     */
    override fun toRequestBody(json: Json): RequestBody {
        return WarpRequestBody(
            query = CommandUtils.getQueryString(SetClientDataWarpQuery),
            variables = json.encodeToJsonElement(json.serializersModule.serializer<SetClientDataGraphQlCommand>(), this)
        )
    }

    override fun parseResponse(json: Json, data: JsonElement): ClientDataSavingAllResults {
        return json.decodeFromJsonElement(ClientDataSavingAllResults.serializer(), data)
    }
}
