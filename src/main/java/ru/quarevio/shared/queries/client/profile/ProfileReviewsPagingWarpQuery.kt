/*
 * Describes the GraphQL request for later pages of a profile's reviews, starting after a cursor
 * and optionally narrowed by a filter. Unlike the initial query, it asks only for totalCount and
 * the list fragments, so the summary and per-service counts load once and each page adds only the
 * list data. Params maps its Kotlin names onto the query's variable names through SerialName.
 */
package ru.quarevio.shared.queries.client.profile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.ReviewFragments
import ru.quarevio.shared.queries.base.WarpQuery

object ProfileReviewsPagingWarpQuery : WarpQuery<ProfileReviewsPagingWarpQuery.Params> {
   override val id: String = "\$GQLID{9d4e9a2544a5db09c3f9df7c259e84cf}"
   /**
    * The reviews call takes its cursor, page size, sort and filter from variables rather than from
    * the fixed filter the initial query uses.
    */
   override val query: String =
      """
            query profileReviewsPaging(${"$"}id: ID!, ${"$"}reviewsAfter: String, ${"$"}reviewsCount: Int, ${"$"}sort: sortArgs, ${"$"}reviewsFilterOptions: ReviewsServiceFilterOptionsInput, ${"$"}pageType: String, ${"$"}orderId: Int, ${"$"}wizardInput: WizardInput, ${"$"}wizardSessionId: String, ${"$"}searchFilter: SearchFilter, ${"$"}geoCityId: ID!, ${"$"}isNewRatingABRolled: Boolean) {
              pxf(seamlessOrderId: ${"$"}orderId, wizardInput: ${"$"}wizardInput, wizardSessionId: ${"$"}wizardSessionId, pxf: {pageType: ${"$"}pageType, geoCityId: ${"$"}geoCityId, searchFilter: ${"$"}searchFilter}) {
                    ... on WithProfilePXF {
                        profile(id: ${"$"}id) {
                            _id
                            name
                            reviews(after: ${"$"}reviewsAfter, first: ${"$"}reviewsCount, sort: ${"$"}sort, reviewsFilterOptions: ${"$"}reviewsFilterOptions) {
                                totalCount
                                ${ReviewFragments.reviewListFragment}
                                ${ReviewFragments.reviewListTailFragment}
                            }
                        }
                    }
              }
            }
            """.trimIndent()

   /**
    * pageSize and after are sent under the names reviewsCount and reviewsAfter. after is nullable,
    * matching the optional String cursor variable.
    */
   @Serializable
   data class Params(
      val id: String,
      @SerialName("reviewsFilterOptions")
      val reviewsServiceFilterOptions: ReviewsServiceFilterOptions,
      val sortType: String,
      @SerialName("reviewsCount")
      val pageSize: Int,
      @SerialName("reviewsAfter")
      val after: String?,
      val geoCityId: String,
   ) : QueryParams

   /**
    * The defaults match the initial query's fixed filter: BY_SERVICE, with serviceFilter null.
    */
   @Serializable
   data class ReviewsServiceFilterOptions(
      val serviceFilter: Int? = null,
      val type: String = "BY_SERVICE",
   )
}
