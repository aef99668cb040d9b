package ru.quarevio

/** Reviews that specialists left about the client. */
interface ReviewsApi {
    suspend fun loadReviewsCount(): Int
    suspend fun loadReviews(limit: Int): ReviewsOnClientResult
}
