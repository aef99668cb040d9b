package ru.quarevio

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** Runs a review request; its task source is the one the request completes. */
class ReviewService {
    fun execute(request: Runnable, source: TaskCompletionSource<*>) = request.run()
}
