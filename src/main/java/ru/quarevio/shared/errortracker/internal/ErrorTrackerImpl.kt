/*
 * Turns a throwable or a banner message into an ErrorType and sends it to up to three sinks: the
 * error reporter, an analytics ConnectionFailed event and a client log record. report classifies
 * first, because the type decides both the event type and whether the message is kept in the
 * event. reportBanner takes the type from the caller and skips the reporter. getErrorType forwards
 * to report, while log and handle only pass the throwable to the reporter.
 */
package ru.quarevio.shared.errortracker.internal

import kotlinx.serialization.SerializationException

import ru.quarevio.ErrorClassifier
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorTracker
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ClientLogger
import ru.quarevio.ErrorReporter
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.ErrorView as ClickhouseErrorView
import ru.quarevio.shared.clientlogger.ClientLogLevel
import ru.quarevio.shared.clientlogger.ClientLogRecord
import ru.quarevio.shared.clientlogger.data.LogErrorType
import ru.quarevio.shared.clientlogger.data.LogGraphQL
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.errortracker.data.toClientLogLevel
import request.ApiError
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView
import ru.quarevio.shared.network.exceptions.JsonParsingException
import ru.quarevio.shared.network.exceptions.NetworkException
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

internal class ErrorTrackerImpl constructor(
  private val logger: ErrorReporter,
  private val clientLogger: ClientLogger,
  private val eventTracker: AnalyticsTracker,
  private val errorClassifier: ErrorClassifier?
) : ErrorHandler, ErrorTracker {

  /**
   * A null from reaches report as an empty tag.
   */
  override fun getErrorType(throwable: Throwable, view: ErrorView, from: String?, callback: (ErrorData) -> Unit) =
    report(throwable, view, from.orEmpty(), callback)

  override fun classify(error: Throwable): ErrorType {
    // The built-in exception types take priority. Any other throwable goes to the optional
    // errorClassifier, and if that classifier is absent or returns null, the result is
    // CLIENT_ERROR.
    val fixedType = when(error) {
      is NoNetworkException -> ErrorType.NO_INTERNET
      is JsonParsingException, is SerializationException -> ErrorType.PARSING_ERROR
      is UnsuccessfulResponseResultException, is NetworkException -> ErrorType.SERVER_ERROR
      else -> null
    }
    return fixedType
      ?: errorClassifier?.classify(error)
      ?: ErrorType.CLIENT_ERROR
  }

  override fun report(
    error: Throwable,
    errorView: ErrorView,
    tag: String,
    data: ErrorData.() -> Unit
  ): ErrorType {
    logger.report(error = error)

    val classified = classify(error = error)

    // For NO_INTERNET the event gets an empty errorName, because the null message is turned into
    // an empty string. The client log below still receives the full message.
    sendConnectionFailed(
      // Нет интернета не логируем
      message = error.message?.takeIf { classified != ErrorType.NO_INTERNET },
      errorType = classified,
      errorView = errorView
    )

    val message = error.message
    val errorType = classified.toLogErrorType()
    val level = errorView.toClientLogLevel()

    // Only these three exception types carry request info. For any other error, the log record has
    // neither a graphQL block nor a requestId.
    val graphQL = when(error) {
      is NetworkException -> error.requestInfo
      is JsonParsingException -> error.requestInfo
      is UnsuccessfulResponseResultException -> error.requestInfo
      else -> null
    }

    // The caller's builder runs on a fresh ErrorData, so any field it leaves unset keeps its
    // default.
    val errorData = ErrorData().apply(data)

    logToClientLogger(
      error = message,
      errorType = errorType,
      level = level,
      tag = tag,
      requestInfo = graphQL,
      errorData = errorData
    )

    return classified
  }

  override fun reportBanner(
    error: String?,
    errorType: ErrorType,
    tag: String,
    data: ErrorData.() -> Unit
  ) {
    // Banners always use BANNER, which sets both the event view and the log level.
    val errorView = ErrorView.BANNER
    sendConnectionFailed(
      // Нет интернета не логируем
      message = error.takeIf { errorType != ErrorType.NO_INTERNET },
      errorType = errorType,
      errorView = errorView
    )

    // This local shadows the parameter. From here on errorType is the log type, while the event
    // above was built from the original ErrorType.
    val errorType = errorType.toLogErrorType()
    val level = errorView.toClientLogLevel()

    val errorData = ErrorData().apply(data)

    logToClientLogger(
      error = error,
      errorType = errorType,
      level = level,
      tag = tag,
      requestInfo = null,
      errorData = errorData
    )
  }

  private fun logToClientLogger(
    error: String?,
    errorType: LogErrorType,
    level: ClientLogLevel,
    tag: String,
    requestInfo: ApiError?,
    errorData: ErrorData
  ) {
    // A null message is logged as the literal text No message.
    val record = ClientLogRecord(
      level = level,
      message = error ?: "No message",
      tag = tag,
      errorType = errorType
    ) {
      this.title = errorData.title
      this.description = errorData.description
      this.code = errorData.code?.toString()
      // An empty params collection is sent as null rather than as an empty one.
      this.params = errorData.params
        .takeIf { it.isNotEmpty() }

      // apiMethod fills hash, with null becoming an empty string, and requestId fills both
      // queryName and the record's requestId.
      this.graphQL = requestInfo?.let {
        LogGraphQL(
          hash = it.apiMethod.orEmpty(),
          queryName = it.requestId,
          variables = it.params
        )
      }

      requestId = requestInfo?.requestId
    }
    clientLogger.sendRecord(record)
  }

  private fun sendConnectionFailed(
    message: String?,
    errorType: ErrorType,
    errorView: ErrorView
  ) {
    // The view is mapped one to one onto the analytics enum, and a null message becomes an empty
    // errorName.
    val event = ClickhouseEvent.ConnectionFailed(
      type = errorType.toClickhouseErrorType(),
      errorName = message.orEmpty(),
      view = when(errorView) {
        ErrorView.FULL_SCREEN -> ClickhouseErrorView.FULL_SCREEN
        ErrorView.BANNER -> ClickhouseErrorView.BANNER
        ErrorView.POPUP -> ClickhouseErrorView.POPUP
        ErrorView.NON_FULL_SCREEN_ERROR -> ClickhouseErrorView.NON_FULL_SCREEN_ERROR
      }
    )

    eventTracker.track(event)
  }

  override fun log(error: Throwable) {
    logger.report(error)
  }

  override fun handle(e: Throwable) = log(e)
}
