/*
 * Describes the GraphQL request for a profile's first page of reviews plus data the screen needs
 * once: the total count, the summary and details fragments, and review counts per service. The
 * text is assembled from shared fragments, and Params supplies the variable values. Later pages
 * use the paging query, which asks only for the list fragments.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.ReviewFragments
import ru.quarevio.shared.queries.base.WarpQuery

object ProfileReviewsInitialWarpQuery : WarpQuery<ProfileReviewsInitialWarpQuery.Params> {
   /**
    * The backslash keeps the dollar sign literal, so GQLID is not read as a string template.
    */
   override val id: String = "\$GQLID{f4656744003fecba3d493858fc780aab}"
   /**
    * Raw strings take no backslash escapes, so each GraphQL variable's dollar is written as
    * ${"$"}. The review filter is fixed to BY_SERVICE with no service chosen.
    */
   override val query: String =
      """
            query profileInitialReviews(${"$"}id: ID!, ${"$"}reviewsCount: Int, ${"$"}sort: sortArgs, ${"$"}pageType: String, ${"$"}orderId: Int, ${"$"}wizardInput: WizardInput, ${"$"}wizardSessionId: String, ${"$"}searchFilter: SearchFilter, ${"$"}geoCityId: ID!, ${"$"}isNewRatingABRolled: Boolean) {
                pxf(seamlessOrderId: ${"$"}orderId, wizardInput: ${"$"}wizardInput, wizardSessionId: ${"$"}wizardSessionId, pxf: {pageType: ${"$"}pageType, geoCityId: ${"$"}geoCityId, searchFilter: ${"$"}searchFilter}) {
                    ... on WithProfilePXF {
                        profile(id: ${"$"}id) {
                            _id
                            name
                            reviews(reviewsFilterOptions: {type: BY_SERVICE, serviceFilter: null}, first: ${"$"}reviewsCount, sort: ${"$"}sort) {
                                totalCount
                                ${ReviewFragments.initialSummaryFragment}
                                servicesWithReviewsCount {
                                  serviceId
                                  serviceName
                                  count
                                }
                                ${ReviewFragments.reviewListFragment}
                                ${ReviewFragments.initialDetailsFragment}
                                ${ReviewFragments.reviewListTailFragment}
                            }
                        }
                    }
                }
            }
            """.trimIndent()

   /**
    * The field names match the query's variable names, and sort reuses the SortArgs type from the
    * filtered reviews query.
    */
   @Serializable
   data class Params(
      val id: String,
      val reviewsCount: Int,
      val sort: ProfileFilteredReviewsWarpQuery.SortArgs,
      val pageType: String,
      val geoCityId: String,
   ) : QueryParams
}
