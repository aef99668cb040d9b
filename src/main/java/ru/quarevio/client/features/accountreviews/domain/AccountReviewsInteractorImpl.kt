/*
 * Thin domain layer that forwards review page loads and the review count to ReviewsApi, returning
 * only the reviews list from each page response. Both suspend methods declare
 * UnsuccessfulResponseResultException for their callers.
 */
package ru.quarevio.client.features.accountreviews.domain

import ru.quarevio.AccountReviewsInteractor
import ru.quarevio.Review
import ru.quarevio.ReviewsApi
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class AccountReviewsInteractorImpl(
    private val api: ReviewsApi,
) : AccountReviewsInteractor {

    @Throws(UnsuccessfulResponseResultException::class)
    override suspend fun loadReviews(page: Int): List<Review> {
        return api.loadReviews(page).reviews
    }

    @Throws(UnsuccessfulResponseResultException::class)
    override suspend fun getReviewsCount(): Int {
        return api.loadReviewsCount()
    }
}
