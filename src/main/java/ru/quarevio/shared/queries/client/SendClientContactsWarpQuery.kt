/*
 * Pairs a GraphQL mutation that submits phone numbers with a fixed id and serializable Params,
 * whose phones list fills the query variable.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object SendClientContactsWarpQuery : WarpQuery<SendClientContactsWarpQuery.Params> {

    @Serializable
    data class Params(val phones: List<String>) : QueryParams

    override val query: String
        get() = addClientRelationsQuery

    override val id: String
        get() = "\$GQLID{75b7bf6042d0c59a60f5f5c9989d9b62}"

    /**
     * The escaped dollar keeps $phones literal, so the template below inserts the GraphQL variable
     * name rather than a Kotlin value.
     */
    private val PHONES = "\$phones"

    private val addClientRelationsQuery = """
        mutation addClientRelations($PHONES: [String!]) {
            addClientRelations(input: {phones: $PHONES}) {
                success
            }
        }
        """

    private val fullPhones = listOf("+70000000001", "+70000000002")
}
