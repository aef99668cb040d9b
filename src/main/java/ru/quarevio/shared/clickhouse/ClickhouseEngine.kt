/*
 * Stores analytics events in a local database and uploads them in batches, with each batch capped
 * by its serialized size. track saves each event and bumps an in-memory pending counter; it
 * uploads once a full batch has built up. onResume restores the counter and rate-limit state and
 * can start a timer that flushes any pending events. onStop cancels the engine's coroutines and
 * hands leftover work to the scheduler, which calls send() for one upload and gets back whether
 * and when to retry. Atomic flags keep uploads from overlapping and pause sending for ten minutes
 * after a rate-limit response, while an error counter read from the database decides between
 * retrying, wrapping the events into one trash event, and dropping them.
 */
package ru.quarevio.shared.clickhouse

import com.soywiz.klock.DateTime
import kotlinx.atomicfu.atomic
import kotlinx.serialization.serializer
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppScope
import ru.quarevio.Charsets
import ru.quarevio.ClickhouseEventParams
import ru.quarevio.ClientLogger
import ru.quarevio.CoroutineLauncher
import ru.quarevio.CoroutineScope
import ru.quarevio.DispatcherProvider
import ru.quarevio.ErrorReporter
import ru.quarevio.EventDatabase
import ru.quarevio.EventEncoder
import ru.quarevio.EventSender
import ru.quarevio.LifecycleCallbacks
import ru.quarevio.Logger
import ru.quarevio.RequestContext
import ru.quarevio.Scheduler
import ru.quarevio.Session
import ru.quarevio.delay
import ru.quarevio.launch
import ru.quarevio.shared.clickhouse.data.BooleanParam
import ru.quarevio.shared.clickhouse.data.CharParam
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.DoubleParam
import ru.quarevio.shared.clickhouse.data.ErrorType
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.clickhouse.data.EventParam
import ru.quarevio.shared.clickhouse.data.FloatParam
import ru.quarevio.shared.clickhouse.data.IntParam
import ru.quarevio.shared.clickhouse.data.ListParam
import ru.quarevio.shared.clickhouse.data.LongParam
import ru.quarevio.shared.clickhouse.data.StringParam
import ru.quarevio.shared.clickhouse.network.EventSendingException
import ru.quarevio.shared.clickhouse.network.RateLimitException
import ru.quarevio.shared.clientlogger.ClientLogEvent
import ru.quarevio.shared.clientlogger.data.LogErrorType
import ru.quarevio.shared.core.exceptions.NoNetworkException
import ru.quarevio.shared.network.exceptions.NetworkException

/**
 * Returns itself from eventQueue, config and session, so one instance serves all four interfaces.
 */
internal class ClickhouseEngine(
    private val database: EventDatabase,
    private val transport: EventSender,
    private val scheduler: Scheduler,
    private val batchSize: Long,
    private val timerPeriod: Long,
    private val json: RequestContext,
    private val errorHandler: ErrorReporter?,
    private val commonParams: CommonParamsHelper,
    private val logger: Logger,
    private val clientLogger: ClientLogger,
    provideCoroutineScope: () -> CoroutineScope,
) : ClickhouseAnalytics, LifecycleCallbacks, AnalyticsTracker, Session {

    private val eventEncoder = EventEncoder(json)
    private val scope = CoroutineLauncher(provideCoroutineScope)

    /**
     * Kept in memory alongside the database: reloaded on resume, incremented per saved event,
     * reduced by the number of deleted ids, and zeroed when a load returns nothing.
     */
    private val pendingCount = atomic(0L)

    /**
     * Claimed by compareAndSet in both sendEvents and send(), so only one upload runs at a time;
     * every exit path of both methods sets it back to false.
     */
    private val sendInProgress = atomic(false)

    /**
     * Doubles after each server error in the in-process retry loop (2000, 4000, 8000 ms) and
     * returns to 2000 after a successful send.
     */
    @Volatile
    private var backoff = BACKOFF_INITIAL_MS

    /**
     * While true, sendEvents returns at once; it is cleared only when onResume or the timer finds
     * the pause has run out.
     */
    private val isRateLimited = atomic(false)

    /**
     * Holds the name of the last tracked event starting with "page"; it is added to event params
     * and used as the screen name in client logs.
     */
    @Volatile
    private var currentPage: String? = null

    /**
     * True between onResume and onStop; it makes both calls idempotent, ends the timer loop and
     * stops sendEvents from deleting rows after a stop.
     */
    private val started = atomic(false)

    override val eventQueue: LifecycleCallbacks
        get() = this

    override val config: AnalyticsTracker
        get() = this

    override val session: Session
        get() = this

    override fun track(event: ClickhouseEvent) {
        // Taken before launching, so the stored time is when track was called, not when the
        // coroutine runs.
        val timestamp = DateTime.now().unixMillisLong
        scope.launch {
            try {
                val params = ClickhouseEventParams()
                event.filler(params)
                logEventParams(event.eventName, params)
                when (event) {
                    is ClickhouseEvent.DeeplinkLoginWithTokenError -> {
                        // An "unauthorized" error is logged as a server error; every other value
                        // is mapped from the params' own error type.
                        val errorType = if (params.errorType == "unauthorized") {
                            LogErrorType.SERVER_ERROR
                        } else {
                            params.toLogErrorType()
                        }
                        params.reportError(event, errorType)
                    }
                    is ClickhouseEvent.CityIpDetermineFailed -> {
                        params.reportError(event, null)
                    }
                    else -> Unit
                }
                // screen = false builds the stored map, while logEventParams builds its map with
                // screen = true.
                val paramsMap = params.toParams(
                    common = commonParams,
                    currentPage = currentPage,
                    screen = false,
                )

                database.saveEvent(event.eventName, timestamp, paramsMap)
                pendingCount.incrementAndGet()
                // With ignoreLimit the flush starts only once a full batch is pending, e.g. with
                // batchSize 20, nineteen pending events are not sent.
                sendEvents(ignoreLimit = true)
                // Updated after saving, so a page event is stored with the previous page, not with
                // itself.
                if (event.eventName.startsWith("page")) {
                    currentPage = event.eventName
                }
            } catch (throwable: Throwable) {
                // A failure here is only reported, so an event whose save failed is not retried.
                errorHandler?.report(throwable)
            }
        }
    }

    // Wraps events that could not be delivered into a single event carrying their serialized form
    private fun makeTrashEvent(events: List<Event>): Event {
        // Each event becomes a JSON string so that the server gets the events as text inside a
        // list param.
        val invalidJsonList = events.map { StringParam(json.encode(json.serializersModule.serializer<Event>(), it)) }
        // Id -1 marks that this event has no database row; the ids of the wrapped rows are deleted
        // instead.
        return Event(
            id = -1,
            name = "garbage_event",
            timestamp = DateTime.now().unixMillisLong,
            params = mapOf(TRASH_EVENTS_PARAM_KEY to ListParam(invalidJsonList)),
        )
    }

    override fun onResume() {
        if (started.value) return
        started.value = true
        scheduler.start()
        scope.launch {
            try {
                // Events persist across stops, so the counter is read back from the database.
                pendingCount.value = database.getPendingCount()
                val hasLimit = hasRateLimit()
                if (!hasLimit) {
                    database.clearRateLimitStart()
                }
                isRateLimited.value = hasLimit
                database.saveRateLimited()
                // startTimer loops until started turns false, so with a timer the first flush
                // waits one period, and the sendEvents below runs at once only when no timer is
                // set.
                if (timerPeriod > 0L) startTimer()
                sendEvents()
            } catch (throwable: Throwable) {
                errorHandler?.report(throwable)
            }
        }
    }

    override fun onStop() {
        if (!started.value) return
        started.value = false
        try {
            // Cancelling the engine's scope ends the timer loop and any pending track coroutines.
            scope.cancel()
        } catch (throwable: Throwable) {
            errorHandler?.report(throwable)
        }

        if (pendingCount.value == 0L) return
        // Runs in AppScope because the engine's own scope was just cancelled.
        AppScope.launch(DispatcherProvider.background) {
            try {
                // While limited, the scheduler waits out the rest of the pause, e.g. four minutes
                // into it the delay is 360000 ms.
                val delayMs = if (!isRateLimited.value) 0L
                else getRateLimitTime()

                scheduler.schedule(delayMs)
            } catch (throwable: Throwable) {
                errorHandler?.report(throwable)
            }
        }
    }

    private suspend fun getRateLimitTime(): Long {
        return database.getRateLimitStart()?.let {
            // Pause start plus 600000 ms minus now, e.g. started at 1000000 and now 1300000 gives
            // 300000; the result goes negative once the pause is over, and it is 0 with no stored
            // start.
            it + PAUSE_DURATION_MS - DateTime.now().unixMillisLong
        } ?: 0L
    }

    // Runs while the engine is started, periodically re-checking the rate limit and flushing events
    private suspend fun startTimer() {
        while (started.value) {
            delay(timerPeriod)
            // Only a limited engine rechecks the stored start, and it clears that start once the
            // pause is over.
            if (isRateLimited.value) {
                val hasLimit = hasRateLimit()
                isRateLimited.value = hasLimit
                if (!hasLimit) database.clearRateLimitStart()
            }

            // ignoreLimit = false sends whenever at least one event is pending, whatever the batch
            // size.
            sendEvents(ignoreLimit = false)
        }
    }

    private suspend fun hasRateLimit(): Boolean {
        return getRateLimitTime() > 0L
    }

    private suspend fun sendEvents(
        ignoreLimit: Boolean = true,
        isTrash: Boolean = false,
    ) {
        // The cheap checks run first; the compareAndSet below still covers a race between checking
        // and claiming the flag.
        if (isRateLimited.value) return
        if (sendInProgress.value) return
        if (ignoreLimit && pendingCount.value < batchSize) return
        if (!ignoreLimit && pendingCount.value <= 0L) return

        if (!sendInProgress.compareAndSet(false, true)) return

        try {
            // Events from loadPendingEvents come first; a fresh batch of batchSize is loaded only
            // when that list is empty, unless this is a trash send, which keeps the empty list.
            val events = database.loadPendingEvents()
                .takeIf { it.isNotEmpty() || isTrash }
                ?: database.loadEventsBatch(batchSize)

            // Nothing left to load means the counter has drifted, so it is reset to match the
            // database.
            if (events.isEmpty()) {
                pendingCount.value = 0L
                sendInProgress.value = false
                return
            }

            // For a trash send the server gets one wrapper event, but all wrapped rows count as
            // sent and are deleted.
            val sentIds = if (isTrash) {
                sendBatch(transport = transport, events = listOf(makeTrashEvent(events)))
                events.map { it.id }
            } else {
                sendBatch(transport = transport, events = events)
            }
            // Rows are deleted only if the engine is still started when the upload returns.
            if (sentIds.isNotEmpty() && started.value) {
                database.deleteEvents(sentIds)
                pendingCount.getAndAdd(-sentIds.size.toLong())
            }
            backoff = BACKOFF_INITIAL_MS

            sendInProgress.value = false

            database.markSent()

            // Drains further batches with the default ignoreLimit, so it stops once fewer than
            // batchSize events remain.
            if (started.value) sendEvents()
        } catch (throwable: Throwable) {
            sendInProgress.value = false
            when (throwable) {
                is NoNetworkException -> Unit
                is RateLimitException -> rateLimited()
                is NetworkException.ClientRequestException -> processEventSendingException(commit = true)
                is EventSendingException -> {
                    errorHandler?.report(throwable)
                    processEventSendingException(commit = true)
                }
                is NetworkException.ServerResponseException -> {
                    // Server errors wait, double the backoff and retry any pending events; this
                    // repeats until a send succeeds or a different error occurs.
                    delay(backoff)
                    backoff *= 2
                    sendEvents(ignoreLimit = false)
                }
                else -> errorHandler?.report(throwable)
            }
        }
    }

    /**
     * Called by the scheduler: runs one upload and returns whether rows remain and how long to
     * wait before retrying.
     */
    override suspend fun send(): Session.Result {
        // If an upload is already running, the caller is told to retry whenever rows remain.
        if (!sendInProgress.compareAndSet(false, true)) return Session.Result(hasRetry = database.getPendingCount() > 0L)
        val delayMs = try {
            val events = database.loadPendingEvents()
                .takeIf { it.isNotEmpty() }
                ?: database.loadEventsBatch(batchSize)

            if (events.isEmpty()) {
                return Session.Result()
            }

            val sentIds = sendBatch(transport, events)
            if (sentIds.isNotEmpty()) {
                database.deleteEvents(sentIds)
                pendingCount.getAndAdd(-sentIds.size.toLong())
            }
            0L
        } catch (throwable: Throwable) {
            when (throwable) {
                is RateLimitException -> {
                    rateLimited()
                    // After a rate limit the retry waits for the rest of the pause.
                    if (!isRateLimited.value) 0L
                    else getRateLimitTime()
                }
                is NetworkException.ClientRequestException -> {
                    processEventSendingException(commit = false)
                    0L
                }
                is NoNetworkException,
                is NetworkException.ServerResponseException -> getResendTimeout()
                is EventSendingException -> {
                    errorHandler?.report(throwable)
                    processEventSendingException(commit = false)
                    0L
                }
                else -> {
                    errorHandler?.report(throwable)
                    -1L
                }
            }
        } finally {
            sendInProgress.value = false
        }

        if (delayMs < 0L) return Session.Result()

        val hasPending = database.getPendingCount() > 0L
        return Session.Result(hasRetry = hasPending, delayMs = delayMs)
    }

    /**
     * From send() commit is false, so only the third error level has an effect, which is deleting
     * the pending events; the first level retries and the second sends them as trash.
     */
    private suspend fun processEventSendingException(commit: Boolean) {
        val errorCounter = database.getErrorCounter()
        when (errorCounter) {
            1L -> {
                if (commit) sendEvents()
            }
            2L -> {
                if (commit) sendEvents(isTrash = true)
            }
            3L -> {
                // At the third error level the pending events are dropped without being sent.
                val events = database.loadPendingEvents()
                database.deleteEvents(events.map { it.id })
                database.markSent()
            }
        }
    }

    private suspend fun rateLimited() {
        isRateLimited.value = true
        // The first recorded start is kept, so repeated limits do not extend the pause.
        if (database.getRateLimitStart() != null) return
        database.setRateLimitStart(DateTime.now().unixMillisLong)
    }

    private suspend fun getResendTimeout(): Long {
        // The persisted backoff doubles on each call: none stored gives 2000, then 4000, 8000.
        val backoff = (database.getBackoff()?.times(2) ?: BACKOFF_INITIAL_MS)
        database.setBackoff(backoff)
        return backoff
    }

    // Takes events from the head of the list until the serialized payload reaches the size limit
    private suspend fun sendBatch(transport: EventSender, events: List<Event>): List<Long> {
        val batchToSend = ArrayList<Event>()
        val json = StringBuilder()
        json.append("[")
        var i = 0
        // The size is checked before each append, so a non-empty list always sends at least one
        // event and the last event added may take the payload past the limit.
        while (json.toString().toByteArray(Charsets.UTF_8).size < MAX_DB_QUERY_SIZE_BYTES && i <= events.size - 1) {
            if (i > 0) json.append(",")
            val event = events[i]
            json.append(eventEncoder.json.encode(eventEncoder.json.serializersModule.serializer<Event>(), event))
            batchToSend.add(event)
            i++
        }
        json.append("]")
        // Events are marked as sending before the transport call.
        database.markSending(batchToSend.map(Event::id))
        return transport.send(DateTime.now().unixMillisLong, batchToSend)
    }

    private fun logEventParams(event: String, params: ClickhouseEventParams) {
        val paramsMap = params.toParams(
            common = commonParams,
            currentPage = currentPage,
            screen = true
        )
        // Produces text like "page_x : { key: value, other: 3 }".
        var text = paramsMap.map { (k, v) -> "$k: ${v.format()}" }.joinToString(separator = ", ", prefix = "{ ", postfix = " }")
        text = "$event : $text"
        logger.log(text)
    }

    private fun EventParam.format(): String = when (this) {
        is StringParam -> {
            // Quotes are escaped, each whitespace character turns into a space and the ends are
            // trimmed; a 70-character result shows its first 50 characters followed by "(+20)".
            val str = WHITESPACE_REGEX.replace(value.replace("\"", "\\\""), " ").trim()
            val extraLength = str.length - 50
            val extraLengthStr = if (extraLength > 0) "(+$extraLength)" else ""
            "\"${str.take(50)}\"$extraLengthStr"
        }
        is ListParam -> {
            values.map { it.format() }.toString()
        }
        is IntParam -> value.toString()
        is LongParam -> value.toString()
        is FloatParam -> value.toString()
        is DoubleParam -> value.toString()
        is CharParam -> value.toString()
        is BooleanParam -> value.toString()
    }

    private fun ClickhouseEventParams.reportError(
        event: ClickhouseEvent,
        type: LogErrorType?,
    ) {
        val errorDetailsText = errorDetails?.let { ": $it" } ?: ""
        val text = "${event.eventName}$errorDetailsText"
        val currentPage = this@ClickhouseEngine.currentPage ?: "Unknown"
        val errorType = type ?: toLogErrorType()
        clientLogger.log(
            ClientLogEvent(
                errorText = text,
                screenName = currentPage,
                errorType = errorType
            )
        )
    }

    /**
     * The when covers every ErrorType value, so each one maps to a matching LogErrorType.
     */
    private fun ClickhouseEventParams.toLogErrorType() = when (ErrorType.fromApiValue(errorType)) {
        ErrorType.NO_INTERNET -> LogErrorType.NO_INTERNET
        ErrorType.SERVER_ERROR -> LogErrorType.SERVER_ERROR
        ErrorType.PARSING_ERROR -> LogErrorType.PARSING_ERROR
        ErrorType.CLIENT_ERROR -> LogErrorType.CLIENT_ERROR
    }

    private companion object {
        /**
         * 1000 * 60 * 10 = 600000 ms, i.e. ten minutes.
         */
        private const val PAUSE_DURATION_MS = 1_000 * 60L * 10
        private const val BACKOFF_INITIAL_MS = 2000L
        /**
         * 51200 bytes, i.e. 50 KiB of UTF-8 payload.
         */
        private const val MAX_DB_QUERY_SIZE_BYTES = 51200
        private const val TRASH_EVENTS_PARAM_KEY = "trash_events"
        private val WHITESPACE_REGEX = "\\s".toRegex()
    }
}
