package ru.quarevio

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * The in-app review request over the Play review library: [service] runs it, and is there only where the Play Store
 * app is installed.
 */
class ReviewManagerImpl(context: Context) {
    val name: String = context.packageName
    val reviewManager: ReviewManager = ReviewManagerFactory.create(context)
    val service: ReviewService? = if (isPlayStoreInstalled(context)) ReviewService() else null

    companion object {
        val logger = ReviewLogger("ReviewManagerImpl")

        private fun isPlayStoreInstalled(context: Context): Boolean = try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
