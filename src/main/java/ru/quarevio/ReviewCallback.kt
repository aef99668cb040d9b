package ru.quarevio

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.model.ReviewErrorCode

/** Asks the Play review library for a review flow: its answer completes [result], its failure [failure]. */
class ReviewCallback(
    private val manager: ReviewManagerImpl,
    private val result: TaskCompletionSource<Any?>,
    private val failure: TaskCompletionSource<Any?>,
) : Runnable {
    override fun run() {
        manager.reviewManager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                result.trySetResult(task.result)
            } else {
                failure.trySetException(task.exception ?: ReviewException(ReviewErrorCode.INTERNAL_ERROR))
            }
        }
    }
}
