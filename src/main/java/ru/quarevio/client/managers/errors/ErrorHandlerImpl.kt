/*
 * Sorts any Throwable into one of four error categories, and every other method builds on that one
 * classification. handleError logs the error, classifies it and reports the same failure to both
 * trackers. The mapping methods reuse classifyError to choose an ErrorInfo code or an
 * ErrorViewState. A feature flag, read once, decides whether the client and internal states offer
 * a support button.
 */
package ru.quarevio.client.managers.errors

import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException
import org.json.JSONException
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClickhouseTracker
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorInfo
import ru.quarevio.ErrorMapper
import ru.quarevio.ErrorViewState
import ru.quarevio.track
import ru.quarevio.FeatureFlags
import ru.quarevio.Logger
import ru.quarevio.android.network.objects.NetworkException
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorType
import ru.quarevio.shared.clickhouse.data.ErrorView
import ru.quarevio.shared.network.exceptions.NetworkException.ClientRequestException
import ru.quarevio.shared.network.exceptions.NetworkException.ServerResponseException
import ru.quarevio.shared.network.exceptions.NetworkException.UnauthorizedException
import ru.quarevio.shared.network.exceptions.NetworkException.UnhandledNetworkException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

class ErrorHandlerImpl(
    private val errorTracker: ClickhouseTracker,
    private val messageBus: AnalyticsTracker,
    private val resourceProvider: FeatureFlags
) : ErrorHandler, ErrorMapper {

    /**
     * Read on first access and cached for this instance's lifetime, so later flag changes are not
     * seen here.
     */
    private val showOnFullScreenSupportButton by lazy {
        resourceProvider.isEnabled(SHOW_SUPPORT_BUTTON_BY_FULL_SCREEN_ERROR)
    }

    override fun handleError(error: Throwable, view: ErrorView) {
        logError(error)
        val errorType = classifyError(error)
        // The raw exception message is reported only for non-connectivity errors; for NO_INTERNET
        // it becomes null.
        val message = error.message.takeIf { errorType != ErrorType.NO_INTERNET }
        messageBus.track(
            AnalyticsEvent.ConnectionFailed(
                errorType.apiValue,
                message,
                view.apiValue
            )
        )
        // The same category, message and view go to the second tracker as a typed event, after the
        // analytics event.
        errorTracker.track(ClickhouseEvent.ConnectionFailed(errorType, message, view))
    }

    /**
     * Reports the error as non-full-screen; handleFullScreenError differs only in the view it
     * passes.
     */
    override fun handle(e: Throwable) = handleError(e, ErrorView.NON_FULL_SCREEN_ERROR)

    override fun map(e: Throwable) = getErrorCode(e)

    override fun log(error: Throwable) = super<ErrorHandler>.log(error)

    override fun handleFullScreenError(error: Throwable) {
        handleError(error, ErrorView.FULL_SCREEN)
    }

    override fun getErrorCode(error: Throwable) = getErrorAction(error).code

    /**
     * Example: a SocketTimeoutException classifies as NO_INTERNET and yields ErrorInfo.Network,
     * while a JSONException classifies as PARSING_ERROR and yields ErrorInfo.Internal.
     */
    override fun getErrorAction(error: Throwable): ErrorInfo {
        return when (classifyError(error)) {
            ErrorType.NO_INTERNET -> ErrorInfo.Network
            ErrorType.SERVER_ERROR -> ErrorInfo.Client
            ErrorType.PARSING_ERROR, ErrorType.CLIENT_ERROR -> ErrorInfo.Internal
        }
    }

    /**
     * Uses the same categories as getErrorAction; the Network state never carries the
     * support-button flag.
     */
    override fun getErrorViewState(error: Throwable): ErrorViewState {
        return when (classifyError(error)) {
            ErrorType.NO_INTERNET -> ErrorViewState.Network
            ErrorType.SERVER_ERROR -> ErrorViewState.Client(showOnFullScreenSupportButton)
            ErrorType.PARSING_ERROR, ErrorType.CLIENT_ERROR -> ErrorViewState.Internal(showOnFullScreenSupportButton)
        }
    }

    /**
     * Branches are checked top to bottom and the first match wins, so anything unlisted, such as
     * an IllegalStateException, becomes CLIENT_ERROR.
     */
    fun classifyError(error: Throwable): ErrorType {
        return when {
            // An InterruptedIOException counts as connectivity only when its message contains
            // "timeout"; a null message fails this check. A SocketTimeoutException matches on its
            // own, whatever its message.
            error is NoNetworkException || error is ru.quarevio.client.networking.NoNetworkException ||
                    error is InterruptedIOException && error.message?.contains("timeout") == true ||
                    error is SocketTimeoutException || error is UnknownHostException || error is ConnectException -> ErrorType.NO_INTERNET

            error is JSONException || error is NetworkException.ParsingError ||
                    error is SerializationException -> ErrorType.PARSING_ERROR

            // Every listed network exception, including the unauthorized one, is grouped as
            // SERVER_ERROR.
            error is NetworkException.ServerError || error is UnsuccessfulResponseResultException ||
                    error is ServerResponseException || error is ClientRequestException ||
                    error is UnauthorizedException || error is UnhandledNetworkException -> ErrorType.SERVER_ERROR

            else -> ErrorType.CLIENT_ERROR
        }
    }

    /**
     * handleError calls this first, so each reported error is logged under the fixed tag before it
     * is classified.
     */
    override fun logError(error: Throwable) {
        Logger.log(LOGGER_TAG, error)
    }

    companion object {
        private const val LOGGER_TAG = "Logger TAG"
        /**
         * The feature-flag key passed to resourceProvider.isEnabled.
         */
        private const val SHOW_SUPPORT_BUTTON_BY_FULL_SCREEN_ERROR = "fullscreen_error_support_button"
    }
}
