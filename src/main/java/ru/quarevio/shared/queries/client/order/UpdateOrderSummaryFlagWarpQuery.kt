/*
 * Declares the GraphQL mutation that sets an order's first-summary flag and reads back only a
 * success field. It pairs serializable parameters with the query text and a fixed id.
 */
package ru.quarevio.shared.queries.client.order

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object UpdateOrderSummaryFlagWarpQuery :
    WarpQuery<UpdateOrderSummaryFlagWarpQuery.UpdateOrderSummaryFlagParameters> {

    /**
     * orderId is an Int to match the Int! variable, not an ID as in the preset mutation;
     * firstSummaryStatus defaults to false when a caller does not pass it.
     */
    @Serializable
    class UpdateOrderSummaryFlagParameters(
        val orderId: Int,
        val firstSummaryStatus: Boolean = false,
    ) : QueryParams

    private const val orderIdParam = "\$orderId"
    private const val firstSummaryStatusParam = "\$firstSummaryStatus"

    override val id: String
        get() = "\$GQLID{e5b58499ea7e09c1a91a4881bdcbb8e8}"

    override val query: String = """
        mutation updateOrderFirstSummaryFlag($orderIdParam: Int!, $firstSummaryStatusParam: Boolean) {
            updateOrderFirstSummaryFlag(input: { orderId: $orderIdParam, firstSummaryStatus: $firstSummaryStatusParam }) {
                success
            }
        }
        """
}
