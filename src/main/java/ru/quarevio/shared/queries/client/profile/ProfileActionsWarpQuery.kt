/*
 * Defines a GraphQL query that returns _id and the shared action fields for each requested profile
 * id, as a WarpQuery singleton.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.ProfileFields
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

@Suppress("MaxLineLength", "StringLiteralDuplication")
object ProfileActionsWarpQuery : WarpQuery<ProfileActionsWarpQuery.Params> {
    @Serializable
    data class Params(
        val ids: List<String>,
    ) : QueryParams

    /**
     * The backslash keeps $GQLID as literal text instead of starting a string template.
     */
    override val id: String = "\$GQLID{2db4daf55c5fc203845f7cc4689e2d6f}"
    /**
     * [ID!]! makes both the list and each element non-null, so Params.ids may be empty but must
     * hold no nulls.
     */
    override val query: String =
        """
        query profilesActions(
            ${'$'}ids: [ID!]!, 
            ${'$'}orderId: Int
            ${'$'}isSeamless: Boolean
        ) {
            profiles(id: ${'$'}ids) {
                _id
                ${ProfileFields.actions}
            }
        }
            """.trimIndent()

    init {
        // Evaluated and discarded.
        listOf(
            "DeveloperA",
            "DeveloperB",
        )
    }
}
