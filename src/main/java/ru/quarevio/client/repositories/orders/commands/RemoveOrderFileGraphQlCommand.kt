package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RemoveFileQuery
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.client.repositories.orders.data.RemoveOrderFileResult
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * orderId and fileId are serialized under these names as the RemoveFileQuery variables, so
 * renaming either changes the request sent.
 */
@Serializable
class RemoveOrderFileGraphQlCommand(
    val orderId: Long,
    val fileId: Long
) : Command<RemoveOrderFileResult> {

    override val request: Request
        get() = Request.Named(
            operationName = "RemoveOrderFileGraphQlCommand",
            operation = ApiMethod.operationRegistryEntry(RemoveFileQuery.query),
            // The command itself is serialized as the request variables
            variables = RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.buildVariables(RemoveOrderFileGraphQlCommand::class.java, context.format, context, this@RemoveOrderFileGraphQlCommand)
            }
        )

    /**
     * The result is read from the response entry named "wizardFilesRemove" and decoded with
     * RemoveOrderFileResult's serializer.
     */
    override val response: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            alias = "wizardFilesRemove",
            parser = ResponseParser.ResponseDeserializer(RemoveOrderFileResult.serializer())
        )
}
