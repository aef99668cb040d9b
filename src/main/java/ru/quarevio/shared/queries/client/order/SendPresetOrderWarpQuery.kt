/*
 * Declares the GraphQL mutation that sends a preset to an order. It pairs serializable Params with
 * the query text and a fixed id, and asks for the created order's fields back.
 */
package ru.quarevio.shared.queries.client.order

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object SendPresetOrderWarpQuery :
    WarpQuery<SendPresetOrderWarpQuery.Params> {

    @Serializable
    data class Params(
        val orderId: String,
        val presetId: String,
    ) : QueryParams

    /**
     * The backslash makes this the literal text $orderId; interpolated into the query below, it
     * names the GraphQL variable that matches the Params property.
     */
    private const val orderIdParam = "\$orderId"
    private const val presetIdParam = "\$presetId"

    override val id: String
        get() = "\$GQLID{9af8e6f25a1f2659f9130e1dbbbb8dfc}"

    override val query: String = """
        mutation sendPresetOrder($orderIdParam: ID!, $presetIdParam: ID!) {
            sendPresetOrder(input: {orderId: $orderIdParam, presetId: $presetIdParam}) {
                extId
                extStatus
                created
                title
                description
                phone
            }
        }
        """
}
