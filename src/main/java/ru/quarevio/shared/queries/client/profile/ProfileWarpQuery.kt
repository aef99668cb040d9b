/*
 * Builds the GraphQL operation that loads one profile through the pxf field. It also holds a
 * constant id and a serializable Params type, all in one WarpQuery singleton. The query text is
 * computed once, when the object initializes, and splices in ProfilePXF.getQuery(false) and
 * ProfilePXF.commonQuery inside the profile selection.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.ProfilePXF
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object ProfileWarpQuery : WarpQuery<ProfileWarpQuery.Params> {

    /**
     * The dollar signs are escaped, so each list entry is a literal GraphQL variable name. The let
     * block binds those names by index: vars[0] is "$profileId", so $profileIdVar interpolates to
     * that text. The variables not carried by Params are declared nullable or given a default,
     * like isSeamless = true.
     */
    override val query = listOf(
        "\$profileId", "\$pageType", "\$orderId", "\$wizardInput",
        "\$wizardSessionId", "\$geoCityId", "\$isSeamless", "\$miniImageHeight"
    ).let { vars ->
        val profileIdVar = vars[0]
        val pageTypeVar = vars[1]
        val orderIdVar = vars[2]
        val wizardInputVar = vars[3]
        val wizardSessionIdVar = vars[4]
        val geoCityIdVar = vars[5]
        val isSeamlessVar = vars[6]
        val miniImageHeightVar = vars[7]
        """
            query profilePxf(
                $profileIdVar: ID!
                $pageTypeVar: String
                $orderIdVar: Int
                $wizardInputVar: WizardInput
                $wizardSessionIdVar: String
                $geoCityIdVar: ID!
                $miniImageHeightVar: Int!
                $isSeamlessVar: Boolean = true
            ){
                pxf(
                    wizardInput: $wizardInputVar,
                    wizardSessionId: $wizardSessionIdVar,
                    seamlessOrderId: $orderIdVar,
                    pxf: { pageType: $pageTypeVar, geoCityId: $geoCityIdVar },
                ) {
                    ... on WithProfilePXF {
                        profile(id: $profileIdVar) {
                            ${ProfilePXF.getQuery(false)}
                            ${ProfilePXF.commonQuery}
                        }
                    }
                }
            }
                """.trimIndent()
    }

    /**
     * A getter that returns the same constant string on every access.
     */
    override val id
        get() = "\$GQLID{00651bd8a66b4524a471cdbb1ddaac95}"

    /**
     * The field names match the query's non-null or required variable names without the dollar
     * sign.
     */
    @Serializable
    data class Params(
        val profileId: String,
        val pageType: String,
        val geoCityId: String,
        val miniImageHeight: Int
    ) : QueryParams
}
