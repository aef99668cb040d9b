/*
 * Sends an update of an order's first-summary flag and reads back whether it succeeded.
 * toRequestBody pairs the query text with this command, serialized through the given json
 * instance. parseResponse decodes the reply into UpdateFirstSummaryResult.
 */
package ru.quarevio.client.networking.commands.graphql

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.serializer
import ru.quarevio.CommandUtils
import ru.quarevio.RemoteCommand
import ru.quarevio.RequestBody
import ru.quarevio.shared.network.command.WarpRequestBody
import ru.quarevio.shared.queries.client.order.UpdateOrderSummaryFlagWarpQuery
import ru.quarevio.w43

@Serializable
class UpdateFirstSummaryNetworkCommand (
    val orderId: Long,
    val firstSummaryStatus: Boolean = false
): RemoteCommand {

    @Serializable
    class UpdateFirstSummaryResult(val success: Boolean?)

    override val operationName:String
        get() = "updateOrderFirstSummaryFlag"

    /**
     * Returns true for every value, false included, so a failed update is never rejected at this
     * step.
     */
    override fun isValid(data: Boolean): Boolean {
        return true
    }

    /**
     * The whole command is serialized as the data, so the names orderId and firstSummaryStatus
     * become the keys sent to the server.
     */
    override fun toRequestBody(json: w43): RequestBody {

        val query = CommandUtils.queryText(UpdateOrderSummaryFlagWarpQuery.instance)
        // the serializer is looked up through the serializers module of the json instance
        val data = json.c(json.a.k.serializer<UpdateFirstSummaryNetworkCommand>(), this)
        return WarpRequestBody(query, data)
    }

    override fun parseResponse(json: w43, data: JsonElement): Boolean {
        // A reply with "success": null gives false, so callers cannot tell a null result from an
        // explicit false.
        return json.a(UpdateFirstSummaryResult.serializer(), data).success ?: false
    }

    override fun getParameters() = CommandUtils.emptyParameters()

}
