/*
 * Defines a GraphQL request that loads one profile's id, name and a page of its reviews, filtered
 * and sorted, inside the pxf page-context wrapper. The WarpQuery object pairs a query id with the
 * query text, and Params carries the values for the query's dollar-named variables. The text is
 * built with Kotlin string templates from private constants, each holding a literal variable name
 * such as $id. Four ProfileFragments parts are spliced into the reviews selection.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.ProfileFragments
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object ProfileFilteredReviewsWarpQuery :
    WarpQuery<ProfileFilteredReviewsWarpQuery.Params> {

    /**
     * Property names become the GraphQL variable names, and the renamed filter field is serialized
     * as reviewsFilterOptions to match $reviewsFilterOptions. Variables that Params leaves out,
     * such as $pageType or $orderId, are declared without !, so GraphQL accepts a request that
     * omits them.
     */
    @Serializable
    data class Params(
        val id: String,
        val reviewsCount: Int,
        val sort: SortArgs,
        @SerialName("reviewsFilterOptions")
        val reviewsServiceFilterOptions: ReviewsServiceFilterOptions,
        val geoCityId: String,
    ): QueryParams

    @Serializable
    data class SortArgs(
        val by: String? = "DEFAULT",
        val order: String? = "ASC"
    )

    @Serializable
    data class ReviewsServiceFilterOptions(
        val serviceFilter: Int? = null,
        val type: String = "BY_SERVICE"
    )

    override val id = "\$GQLID{013c82cdf0f38995004deb659b748444}"

    /**
     * The constants below are const val, so the compiler inlines their values and they are already
     * set when this text is built, even though they are declared after it.
     */
    override val query =
        """
            query profileFilteredReviews($ID: ID!, $REVIEWS_COUNT: Int, $SORT: sortArgs, $REVIEWS_FILTER_OPTIONS: ReviewsServiceFilterOptionsInput, $PAGE_TYPE: String, $ORDER_ID: Int, $WIZARD_INPUT: WizardInput, $WIZARD_SESSION_ID: String, $SEARCH_FILTER: SearchFilter, $GEO_CITY_ID: ID!, $IS_NEW_RATING_AB_ROLLED: Boolean) {
                pxf(seamlessOrderId: $ORDER_ID, wizardInput: $WIZARD_INPUT, wizardSessionId: $WIZARD_SESSION_ID, pxf: {pageType: $PAGE_TYPE, geoCityId: $GEO_CITY_ID, searchFilter: $SEARCH_FILTER}) {
                    ... on WithProfilePXF {
                        profile(id: $ID) {
                            _id
                            name
                            reviews(reviewsFilterOptions: $REVIEWS_FILTER_OPTIONS, first: $REVIEWS_COUNT, sort: $SORT) {
                              ${ProfileFragments.part1}
                              ${ProfileFragments.part2}
                              ${ProfileFragments.part3}
                              ${ProfileFragments.part4}
                            }
                        }
                    }
                }
            }
            """
            .trimIndent()

    // query params
    private const val ID = "\$id"
    private const val REVIEWS_COUNT = "\$reviewsCount"
    private const val SORT = "\$sort"
    private const val REVIEWS_FILTER_OPTIONS = "\$reviewsFilterOptions"
    private const val PAGE_TYPE = "\$pageType"
    private const val ORDER_ID = "\$orderId"
    private const val WIZARD_INPUT = "\$wizardInput"
    private const val WIZARD_SESSION_ID = "\$wizardSessionId"
    private const val SEARCH_FILTER = "\$searchFilter"
    private const val GEO_CITY_ID = "\$geoCityId"
    private const val IS_NEW_RATING_AB_ROLLED = "\$isNewRatingABRolled"

}
