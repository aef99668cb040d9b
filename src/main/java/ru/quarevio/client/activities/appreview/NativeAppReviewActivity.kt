/*
 * Shows only an empty layout and starts an in-app review request as soon as it is created, passing
 * the outcome to ReviewCompleteListener. The request goes through ReviewManagerImpl wrapped in
 * ReviewManagerWrapper, and the listener receives the wrapper as well.
 */
package ru.quarevio.client.activities.appreview

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.model.ReviewErrorCode
import ru.quarevio.ActivityLauncher
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ReviewCallback
import ru.quarevio.ReviewCompleteListener
import ru.quarevio.ReviewManagerImpl
import ru.quarevio.ReviewManagerWrapper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import ru.quarevio.SettingsStore
import ru.quarevio.client.R

class NativeAppReviewActivity : AppCompatActivity(), ActivityLauncher {

    var reviewManager: SettingsStore? = null
    var reviewHelper: AnalyticsTracker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        val self = this
        // This falls back to the activity itself only when applicationContext is null.
        val context: Context = self.applicationContext ?: self
        val reviewManagerWrapper = ReviewManagerWrapper(ReviewManagerImpl(context))
        val reviewManagerImpl = reviewManagerWrapper.manager
        val logger = ReviewManagerImpl.logger
        logger.info("requestInAppReview (%s)", reviewManagerImpl.name)
        val task: Task<Any?>
        // A null service yields an already-failed task carrying PLAY_STORE_NOT_FOUND. Otherwise
        // the task completes when ReviewCallback resolves taskSource. Either way the listener
        // below runs, because a listener added to a task that has already completed is still
        // called.
        if (reviewManagerImpl.service == null) {
            logger.error("Play Store app is either not installed or not the official version")
            val exception = ReviewException(ReviewErrorCode.PLAY_STORE_NOT_FOUND)
            task = Tasks.forException(exception)
        } else {
            val taskSource = TaskCompletionSource<Any?>()
            reviewManagerImpl.service.execute(ReviewCallback(reviewManagerImpl, taskSource, taskSource), taskSource)
            task = taskSource.task
        }
        task.addOnCompleteListener(ReviewCompleteListener(this, reviewManagerWrapper))
    }

    companion object {
    }
}
