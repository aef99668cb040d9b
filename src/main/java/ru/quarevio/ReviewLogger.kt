/*
 * Writes formatted info and error lines to the Android log under one tag.
 */
package ru.quarevio

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewLogger(private val tag: String) {
    fun info(format: String, vararg args: Any?) {
        // String.format runs before logging, so a format with too few arguments throws here.
        Log.i(tag, String.format(format, *args))
    }

    fun error(format: String, vararg args: Any?) {
        Log.e(tag, String.format(format, *args))
    }
}
