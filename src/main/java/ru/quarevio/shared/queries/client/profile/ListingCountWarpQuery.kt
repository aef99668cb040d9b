/*
 * Declares a GraphQL query that returns a profile search count, read from searchCounts.pure only
 * when the pxf result is a ListingablePXF. Params carry just pageType and geoCityId, while the
 * query also declares nullable order, wizard and searchFilter variables.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object ListingCountWarpQuery : WarpQuery<ListingCountWarpQuery.Params> {

    /**
     * geoCityId feeds the only required variable (ID!); pageType maps to a nullable String.
     */
    @Serializable
    data class Params(
        val pageType: String,
        val geoCityId: String,
    ) : QueryParams

    private const val pageTypeParam = "\$pageType"
    /**
     * No Params property matches this variable or the next three, and all four are nullable in the
     * query; this one is passed to pxf as seamlessOrderId.
     */
    private const val orderIdParam = "\$orderId"
    private const val wizardInputParam = "\$wizardInput"
    private const val wizardSessionIdParam = "\$wizardSessionId"
    private const val searchFilterParam = "\$searchFilter"
    private const val geoCityIdParam = "\$geoCityId"

    override val id: String
        get() = "\$GQLID{fdb141ed84523b8425ae89950fc95ceb}"

    /**
     * Only pageType, geoCityId and searchFilter go inside the pxf input object; the order and
     * wizard variables are separate field arguments.
     */
    override val query: String = """
                query seamlessListingProfilesCount(
                    $pageTypeParam: String,
                    $orderIdParam: Int,
                    $wizardInputParam: WizardInput,
                    $wizardSessionIdParam: String,
                    $searchFilterParam: SearchFilter,
                    $geoCityIdParam: ID!
                ) {
                    pxf(
                        seamlessOrderId: $orderIdParam,
                        wizardInput: $wizardInputParam, 
                        wizardSessionId: $wizardSessionIdParam,
                        pxf: {pageType: $pageTypeParam, geoCityId: $geoCityIdParam, searchFilter: $searchFilterParam}
                    ) {
                        ...on ListingablePXF {
                            searchCounts {
                                pure
                            }
                        }
                    }
                }
                """
}
