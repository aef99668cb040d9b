package ru.quarevio

/** The account screen's block of reviews about the client: the counts, or none yet. */
sealed class ReviewsState {
    class Data(val positiveCount: String, val negativeCount: String) : ReviewsState()
    object Empty : ReviewsState()
}
