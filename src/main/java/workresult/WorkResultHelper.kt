package workresult

import android.content.Context
import androidx.work.ListenableWorker
import app.logging.reportException as report

/**
 * Reports why a worker failed and hands back the result it returns.
 */
object WorkResultHelper {
    fun reportMissingInput(result: ListenableWorker.Result, context: Context, key: String): ListenableWorker.Result {
        report(context, IllegalArgumentException("No input data under $key"))
        return result
    }

    fun reportException(result: ListenableWorker.Result, context: Context, e: Throwable): ListenableWorker.Result {
        report(context, e)
        return result
    }
}
