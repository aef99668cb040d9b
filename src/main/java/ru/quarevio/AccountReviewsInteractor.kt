package ru.quarevio

/** Reviews that specialists left about the client. */
interface AccountReviewsInteractor {
    suspend fun loadReviews(page: Int): List<Review>
    suspend fun getReviewsCount(): Int
}
