/*
 * Defines the GraphQL operation that loads several profiles by a list of ids, with a constant id
 * and a serializable Params, as one WarpQuery singleton. The text is built once and splices
 * ProfilePXF.getQuery(true), where the single-profile query passes false.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.ProfilePXF
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object ProfilesByIdsWarpQuery : WarpQuery<ProfilesByIdsWarpQuery.Params> {

    override val query = listOf("\$ids", "\$miniImageHeight").let { vars ->
        val idsVar = vars[0]
        val miniImageHeightVar = vars[1]
        """
        query profilesByIds($idsVar: [ID!]!, $miniImageHeightVar: Int!) {
            profiles(id: $idsVar) {
                ${ProfilePXF.getQuery(true)}
            }   
        }
        """.trimIndent()
    }

    // Unused list of login names
    init {
        listOf("UserLoginA", "UserLoginB")
    }

    override val id get() = "\$GQLID{3ad60696024d4971953ce30f5cd4c341}"

    /**
     * ids maps to [ID!]!, which requires a non-null list of non-null ids.
     */
    @Serializable
    data class Params(
        val ids: List<String>,
        val miniImageHeight: Int
    ) : QueryParams
}
