package ru.quarevio

import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * A screen's presenter: it drives the view it was made with and navigates through its router.
 * The lifecycle calls come from the screen's fragment.
 */
abstract class BasePresenter<V : Any, R>(val view: V, protected val router: R) : Presenter {

    /** The router, under the name the wizard's presenters give it. */
    protected val callback: R get() = router

    open fun onResume() {}

    open fun onPause() {}

    open fun onDestroy() {}

    /** The screen asks for fresh data, e.g. on pull to refresh or after a retry. */
    open fun onUpdate() {}

    open fun onBackPressed() {}

    /** The tag of this presenter's log lines and error reports. */
    open val logTag: String get() = javaClass.simpleName

    /** Adds this screen's values to an error report. */
    open fun buildErrorData(): ErrorData.() -> Unit = {}

    open fun getErrorHandler(): ErrorHandler? = null

    open fun onCreate(savedInstanceState: Bundle?) {}

    /** The screen is shown: a presenter that runs coroutines makes its scope here, and cancels it in [cancelScope]. */
    open fun createScope() {}

    open fun cancelScope() {}

    /** The screen's name in error reports and analytics. */
    open fun getScreenName(): String = logTag

    /** Adds this screen's values to an error report. */
    open val errorData: (ErrorData) -> Unit get() = {}

    /** Logs a failure the screen goes on after. */
    fun logError(message: String) = ErrorLogger.log(IllegalStateException(message))

    /** Writes a line to this presenter's log. */
    fun logMessage(message: String) {
        android.util.Log.d(logTag, message)
    }

    protected val viewRef: WeakReference<V> by lazy { WeakReference(view) }
}
