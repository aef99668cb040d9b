package ru.quarevio.client.repositories.orders.commands

import kotlinx.serialization.Serializable
import ru.quarevio.ApiMethod
import ru.quarevio.Command
import ru.quarevio.GraphQlQueryBuilder
import ru.quarevio.RequestVariables
import ru.quarevio.ResponseParser
import ru.quarevio.UpdateSummaryQuery
import ru.quarevio.shared.network.request.Request
import ru.quarevio.shared.network.response.ResponseSpec

/**
 * Both properties are serialized under these names as the UpdateSummaryQuery variables.
 * firstSummaryStatus is false unless given.
 */
@Serializable
class UpdateFirstSummaryNetworkCommand(
    val orderId: Long,
    val firstSummaryStatus: Boolean = false
) : Command<UpdateFirstSummaryNetworkCommand.UpdateFirstSummaryResult> {

    /**
     * A response without success decodes to false, so a missing field reads the same as a failed
     * update.
     */
    @Serializable
    class UpdateFirstSummaryResult(
        val success: Boolean = false
    )

    override val request: Request
        get() = Request.Named(
            operationName = "UpdateFirstSummaryNetworkCommand",
            operation = ApiMethod.operationRegistryEntry(UpdateSummaryQuery.query),
            // The command itself is serialized as the request variables
            variables = RequestVariables.LazySerializedPayload { context ->
                GraphQlQueryBuilder.buildVariables(UpdateFirstSummaryNetworkCommand::class.java, context.format, context, this@UpdateFirstSummaryNetworkCommand)
            }
        )

    /**
     * The result is parsed from the response entry "updateOrderFirstSummaryFlag".
     */
    override val response: ResponseSpec
        get() = ResponseSpec.NamedResponse(
            alias = "updateOrderFirstSummaryFlag",
            parser = ResponseParser.ResponseDeserializer(UpdateFirstSummaryResult.serializer())
        )
}
