/*
 * Defines a GraphQL request for a profile's full price list, inside the pxf page-context wrapper.
 * The list returns a total count and every price entry with its tree level and its edizm, service,
 * currency, range and comment fields. Params supplies $profileId and $geoCityId, the only two
 * variables marked required (!). The other variables are optional and are not part of Params.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object ProfilePricesWarpQuery: WarpQuery<ProfilePricesWarpQuery.Params> {

    @Serializable
    data class Params(
        val profileId: String,
        val geoCityId: String
    ): QueryParams

    override val id = "\$GQLID{d3c21e294df42071969779c03045b62d}"

    /**
     * PRICE_FRAGMENT is spliced in before trimIndent runs, and its closing-brace line has no
     * indent. The common minimal indent is therefore zero, so no indentation is stripped. GraphQL
     * ignores that whitespace, as it does the trailing comma after the pxf arguments.
     */
    override val query =
        """
            query profilePricesPxf(
                $PROFILE_ID: ID!
                $PAGE_TYPE: String
                $ORDER_ID: Int
                $WIZARD_INPUT: WizardInput
                $WIZARD_SESSION_ID: String
                $GEO_CITY_ID: ID!
            ){
                pxf(
                    wizardInput: $WIZARD_INPUT,
                    wizardSessionId: $WIZARD_SESSION_ID,
                    seamlessOrderId: $ORDER_ID,
                    pxf: { pageType: $PAGE_TYPE, geoCityId: $GEO_CITY_ID },
                ) {
                    ... on WithProfilePXF {
                        profile(id: $PROFILE_ID) {
                            priceList(type: FULL) {
                                totalCount
                                prices {
                                    inTreeLevel
                                    $PRICE_FRAGMENT
                                }
                            }
                        }
                    }
                }
            }
                """
            .trimIndent()

    // query params
    private const val PROFILE_ID = "\$profileId"
    private const val PAGE_TYPE = "\$pageType"
    private const val ORDER_ID = "\$orderId"
    private const val WIZARD_INPUT = "\$wizardInput"
    private const val WIZARD_SESSION_ID = "\$wizardSessionId"
    private const val GEO_CITY_ID = "\$geoCityId"

    // fields selected for each price entry
    private const val PRICE_FRAGMENT = "price {\n  edizm {\n    id\n    name\n  }\n  serviceId\n  service {\n    _id\n    name\n    parentId\n    topId\n  }\n  currency {\n    symbol\n    shortName\n  }\n  ckat\n  isRange\n  from\n  to\n  ttl\n  comment\n}"

}
