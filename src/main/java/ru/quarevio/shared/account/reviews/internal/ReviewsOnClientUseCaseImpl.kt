/*
 * Implements the reviews API on top of the account remote data source and reshapes what it
 * returns. The count is the sum of the negative and positive totals. The list turns each remote
 * review into a Review holding a positive flag, the author's short name, the started order, the
 * tag titles and the received value.
 */
package ru.quarevio.shared.account.reviews.internal

import ru.quarevio.AccountApi
import ru.quarevio.Review
import ru.quarevio.ReviewsApi
import ru.quarevio.ReviewsOnClientResult
import ru.quarevio.shared.account.remote.commands.ReviewsOnClientCommand

class ReviewsOnClientUseCaseImpl(private val remoteDataSource: AccountApi): ReviewsApi {


    override suspend fun loadReviewsCount(): Int {
        val result = remoteDataSource.loadReviewsCount()
        return result.countNegative + result.countPositive
    }

    override suspend fun loadReviews(limit: Int): ReviewsOnClientResult {
        val result = remoteDataSource.loadReviewsOnClient(limit)
        return ReviewsOnClientResult(
            result.reviewsOnClient.map {
                Review(
                    isPositive = it.mark == ReviewsOnClientCommand.ClientReviewMarkEnum.POSITIVE,
                    authorName = it.author.shortName,
                    orderName = it.orderStarted,
                    tags = it.tags.map { input -> input.title },
                    received = it.received
                )
            }
        )
    }
}
