package ru.quarevio

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

/** The review request's answer: a review flow is launched over [activity], which closes when it ends or fails. */
class ReviewCompleteListener(
    private val activity: Activity,
    private val wrapper: ReviewManagerWrapper,
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val reviewInfo = task.takeIf { it.isSuccessful }?.result as? ReviewInfo
        if (reviewInfo == null) {
            ReviewManagerImpl.logger.error("In-app review request failed: %s", task.exception)
            activity.finish()
            return
        }
        wrapper.manager.reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { activity.finish() }
    }
}
