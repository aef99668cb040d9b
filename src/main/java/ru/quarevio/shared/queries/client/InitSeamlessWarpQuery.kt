/*
 * Serializable data classes mirror a GraphQL SeamlessParams input, nested under Parameters. The
 * object pairs them with query text that returns the wizard descriptor and version, plus the pure
 * search count when the result is listingable.
 */
package ru.quarevio.shared.queries.client

import kotlinx.serialization.Serializable

import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object InitSeamlessWarpQuery : WarpQuery<InitSeamlessWarpQuery.Parameters> {
    @Serializable
    data class Parameters(
        val seamlessParams: SeamlessParams
    ) : QueryParams

    @Serializable
    data class SeamlessParams(
        val searchFilter: SearchFilter,
        val searchTerm: String,
        val isSnowWhiteOrder: Boolean,
        val siteId: Int,
        val marketingData: MarketingData,
        val profileIds: List<String>
    )

    @Serializable
    data class SearchFilter(
        val pservice: List<Int>,
        val gityId: String
    )

    @Serializable
    data class MarketingData(
        val partnership: String,
        val appsflyerId: String,
        val advertisingId: String
    )

    /**
     * Declared without an initializer, so the init block must assign it exactly once.
     */
    override val query: String

    init {
        // The escaped dollar keeps Kotlin from interpolating, yielding the literal GraphQL
        // variable name used in both the declaration and the argument below.
        val paramsVariable = listOf("\$seamlessParams")[0]
        // The inline fragments select fields only when the result implements ISeamless or
        // ListingablePXF; other types contribute no fields.
        query = """
        query initSeamless($paramsVariable: SeamlessParamsInput!) {
          initSeamless(seamlessParams: $paramsVariable) {
            ... on ISeamless {
              wizardDescriptor
              wizardVersion
              pxf {
                ... on ListingablePXF {
                  searchCounts {
                    pure
                  }
                }
              }
            }
          }
        }
        """
        listOf(22300)
        listOf("VulVA")
    }

    override val id: String = "\$GQLID{64eed9734b271376bb778d9ed169fb50}"
}
