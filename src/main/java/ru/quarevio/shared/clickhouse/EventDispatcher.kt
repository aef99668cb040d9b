/*
 * Stores analytics events locally and uploads them in batches through the ClickHouse sender,
 * deleting only the ids the sender reports as sent. track runs in a launched coroutine: it builds
 * the params, writes a one-line summary to the crash logger, saves the event, increments the
 * pending count m, then calls processQueue. sync is a second, externally driven upload pass that
 * returns whether events remain and how long to wait. Both passes share the sending flag, which
 * stops them from overlapping. They also share a rate-limit pause measured from a stored timestamp
 * and the backoff values used after network or server failures.
 */
package ru.quarevio.shared.clickhouse

import app.analytics.events.AnalyticsEvent
import app.analytics.events.EventMapper
import app.analytics.events.EventParamsBuilder
import kotlinx.serialization.json.Json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import logging.ClientLogger
import scheduling.BackgroundScheduler
import platform.CoroutineLauncher
import common.Logger
import ru.quarevio.shared.clickhouse.data.BooleanParam
import ru.quarevio.shared.clickhouse.data.CharParam
import ru.quarevio.shared.clickhouse.data.DoubleParam
import ru.quarevio.shared.clickhouse.data.Event
import ru.quarevio.shared.clickhouse.data.EventParam
import ru.quarevio.shared.clickhouse.data.FloatParam
import ru.quarevio.shared.clickhouse.data.IntParam
import ru.quarevio.shared.clickhouse.data.ListParam
import ru.quarevio.shared.clickhouse.data.LongParam
import ru.quarevio.shared.clickhouse.data.StringParam
import ru.quarevio.shared.clickhouse.network.EventSendingException
import ru.quarevio.shared.clickhouse.network.RateLimitException
import ru.quarevio.client.networking.NoNetworkException
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.exceptions.NetworkException
import app.analytics.EventStorage
import sync.ClickhouseDbConfig
import app.locale.DateTime
import sender.ClickhouseEventSender
import java.util.concurrent.atomic.AtomicLongFieldUpdater

/**
 * Local storage-backed event dispatcher implementation.
 */
class EventDispatcher(
    private val eventStorage: EventStorage,
    private val eventSender: ClickhouseEventSender,
    private val backgroundScheduler: BackgroundScheduler,
    private val minDelayMs: Long,
    private val maxDelayMs: Long,
    private val json: Json,
    private val errorHandler: Logger?,
    private val commonParamsHelper: CommonParamsHelper,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val clientLogger: ClientLogger,
    scopeCreator: () -> CoroutineScope,
) : ClickhouseComponent, ClickhouseTracker, ClickhouseDbConfig {

    private val eventMapper = EventMapper(json)
    /**
     * Every track call runs its work in a coroutine launched from the scope built by scopeCreator.
     */
    private val scope = CoroutineLauncher(scopeCreator)

    // Pending event counter; pendingCountUpdater finds this field by its name
    @Volatile
    private var m = 0L

    /**
     * Set while a batch is in flight in sync or processQueue. Each path clears it on every exit,
     * and either path returns early while it is set.
     */
    @Volatile
    private var sending = false

    /**
     * In-memory backoff used only by processQueue after server errors. It goes 2000, 4000, 8000 ms
     * and so on, and returns to 2000 after a successful send.
     */
    @Volatile
    private var backoffMs = 2_000L

    // Simple atomic flag using volatile
    private class AtomicFlag(initial: Boolean) {
        @Volatile
        private var value: Int = if (initial) 1 else 0

        fun isSet(): Boolean = value != 0

        fun set(newValue: Boolean) {
            value = if (newValue) 1 else 0
        }
    }

    /**
     * Set on a rate-limit error and cleared by processQueue once computeDelayUntilExpiry is no
     * longer positive.
     */
    private val paused = AtomicFlag(false)

    /**
     * Name of the last tracked event starting with "page". It is passed into buildParams for the
     * events that follow.
     */
    @Volatile
    private var currentPage: String? = null

    /**
     * When zero, processQueue leaves sent events in storage and does not loop for another batch.
     */
    @Volatile
    private var pendingFlag = 1

    override fun trackEvent(event: AnalyticsEvent) = track(event.name) { event.paramsBuilder(it) }

    override fun track(event: ClickhouseEvent) = track(event.eventName, event.params)

    /**
     * The time is taken before launching, so the stored timestamp is the call time rather than the
     * time the coroutine runs.
     */
    private fun track(eventName: String, fill: (EventParamsBuilder) -> Unit) {
        val time = DateTime.now()
        scope.launch {
            try {
                val eventParamsBuilder = EventParamsBuilder()
                fill(eventParamsBuilder)

                // The log line uses params built with the third argument true, while the stored
                // params are built separately with false.
                logEvent(eventName, eventParamsBuilder)

                val params = eventParamsBuilder.buildParams(commonParamsHelper, currentPage, false)

                eventStorage.saveEvent(eventName, time, params)

                // The count rises only after the save. processQueue(true) then sends only once m
                // reaches minDelayMs: with a value of 10, the first nine events are just stored
                // and the tenth triggers a send.
                pendingCountUpdater.incrementAndGet(this@EventDispatcher)
                processQueue(true)

                // This runs after the save, so a page event is itself stored with the previous
                // page.
                if (eventName.startsWith("page")) {
                    currentPage = eventName
                }
            } catch (t: Throwable) {
                errorHandler?.log(t)
            }
        }
    }

    override val dbConfig: ClickhouseDbConfig
        get() = this

    override val settings: ClickhouseTracker
        get() = this

    override suspend fun sync(): ClickhouseDbConfig.SyncResult {
        // While another pass is sending, this only reports whether storage holds events, with no
        // delay.
        if (sending) {
            return ClickhouseDbConfig.SyncResult(eventStorage.getEventCount() > 0L)
        }
        sending = true
        val delayMs = try {
            val batch = eventStorage.getAllEvents().ifEmpty { eventStorage.getEventsSince(minDelayMs) }
            if (batch.isEmpty()) {
                return ClickhouseDbConfig.SyncResult(false)
            }
            // Only the ids returned by the sender are deleted and subtracted from m.
            val sentIds = sendBatch(eventSender, batch)
            if (sentIds.isNotEmpty()) {
                eventStorage.deleteEvents(sentIds)
                pendingCountUpdater.getAndAdd(this, -sentIds.size.toLong())
            }
            eventStorage.resetResendTimeout()
            0L
        } catch (e: Throwable) {
            // Rate limit returns the time left in the ten-minute window. Client errors call
            // flushEvents(false) and retry at once. Missing network or server errors return the
            // doubled stored timeout. Anything else returns -1.
            when (e) {
                is RateLimitException -> {
                    waitForEmptyStorage()
                    if (paused.isSet()) computeDelayUntilExpiry() else 0L
                }
                is NetworkException.ClientRequestException -> {
                    flushEvents(false)
                    0L
                }
                is NoNetworkException, is NetworkException.ServerResponseException -> doubleBackoffAndWait()
                is EventSendingException -> {
                    errorHandler?.log(e)
                    flushEvents(false)
                    0L
                }
                else -> {
                    errorHandler?.log(e)
                    -1L
                }
            }
        } finally {
            sending = false
        }
        // A negative delay marks an unexpected error, so the result reports nothing pending.
        if (delayMs < 0L) {
            return ClickhouseDbConfig.SyncResult(false)
        }
        return ClickhouseDbConfig.SyncResult(eventStorage.getEventCount() > 0L, delayMs)
    }

    /**
     * Packs every event, each encoded as a JSON string, into one list param of a single event with
     * id -1.
     */
    private fun buildGarbageEvent(events: List<Event>): Event {
        val trashEvents = events.map { ev ->
            val jsonString = json.encodeToString(Event.serializer(), ev)
            StringParam(jsonString)
        }
        return Event(
            id = -1L,
            eventName = "garbage_event",
            timestamp = DateTime.now(),
            params = mapOf("trash_events" to ListParam(trashEvents)),
        )
    }

    // Time left until ten minutes after the oldest stored timestamp
    private suspend fun computeDelayUntilExpiry(): Long =
        eventStorage.getRateLimit()?.let { it + 600_000L - DateTime.now() } ?: 0L

    /**
     * The stored timeout doubles on each call: none gives 2000, then 4000, then 8000. Unlike
     * backoffMs it is kept in storage, and its value becomes sync's delay.
     */
    private suspend fun doubleBackoffAndWait(): Long {
        val doubled = eventStorage.getResendTimeout()?.let { it * 2 } ?: 2_000L
        eventStorage.setResendTimeout(doubled)
        return doubled
    }

    /**
     * Produces lines such as "name : { key: value, key2: value2 }".
     */
    private fun logEvent(eventName: String, eventParamsBuilder: EventParamsBuilder) {
        val allParams = eventParamsBuilder.buildParams(commonParamsHelper, currentPage, true)
        val paramsStr = allParams.map { "${it.key}: ${serializeParam(it.value)}" }.joinToString(", ")
        val eventStr = "$eventName : { $paramsStr }"
        crashlyticsLogger.log(eventStr)
    }

    /**
     * With shouldBeatEventDelay false, as sync passes it, codes 1 and 2 do nothing. Only code 3,
     * which deletes every stored event and resets the counter, has an effect.
     */
    private suspend fun flushEvents(shouldBeatEventDelay: Boolean = true) {
        // Action code chosen by the storage; other values leave the queue as it is
        when (eventStorage.incrementFirstClientException()) {
            1L -> {
                if (shouldBeatEventDelay) processQueue()
            }
            2L -> {
                if (shouldBeatEventDelay) processQueue(isClean = true)
            }
            3L -> {
                val events = eventStorage.getAllEvents()
                val eventIds = events.map { it.id }
                eventStorage.deleteEvents(eventIds)
                eventStorage.resetFirstClientException()
            }
        }
    }

    /**
     * A new window start is recorded only when no earlier window is still running. If rate-limited
     * at T and again at T+3 min, the pause still ends at T+10 min.
     */
    private suspend fun waitForEmptyStorage() {
        paused.set(true)
        if (computeDelayUntilExpiry() <= 0L) {
            val timeToNextCleanupMs = DateTime.now()
            eventStorage.setRateLimit(timeToNextCleanupMs)
        }
    }

    private suspend fun sendBatch(sender: ClickhouseEventSender, events: List<Event>): List<Long> {
        val mappedEvents = eventMapper.mapEvents(events)
        val eventIds = mappedEvents.map { it.id }
        // Events are marked as sent in storage before the send, so the mark stays even if
        // sendEvents throws.
        eventStorage.markEventsSent(eventIds)

        return sender.sendEvents(DateTime.now(), mappedEvents)
    }

    private suspend fun processQueue(shouldBeatEventDelay: Boolean = true, isClean: Boolean = false) {
        // This path skips while rate-limited or while another send, including sendPending, is
        // running.
        // The pause ends once ten minutes have passed since the stored rate-limit start.
        if (paused.isSet() && computeDelayUntilExpiry() > 0L || sending) return
        // Reaching this line means no pause is active, so the flag is cleared.
        paused.set(false)
        // The default mode needs m to reach minDelayMs. Retry mode needs only one pending event.
        if (shouldBeatEventDelay && m < minDelayMs) return
        if (!shouldBeatEventDelay && m <= 0) return
        sending = true
        try {
            val batch = eventStorage.getAllEvents().let {
                // Clean mode skips the getEventsSince fallback.
                if (it.isEmpty() && !isClean) {
                    eventStorage.getEventsSince(minDelayMs)
                } else it
            }
            if (batch.isEmpty()) {
                // An empty batch means nothing is pending, so the count is reset to match storage.
                m = 0L
                sending = false
                return
            }
            // Clean mode sends one garbage event and treats every batch id as sent, whatever the
            // sender returns.
            val sentIds = if (isClean) {
                val events = buildGarbageEvent(batch)
                sendBatch(eventSender, listOf(events))
                batch.map { it.id }
            } else {
                sendBatch(eventSender, batch)
            }
            if (sentIds.isNotEmpty() && pendingFlag != 0) {
                eventStorage.deleteEvents(sentIds)
                pendingCountUpdater.getAndAdd(this, -sentIds.size.toLong())
            }
            // A success resets the in-memory backoff, the stored resend timeout and the
            // first-client-exception count.
            backoffMs = 2_000L
            eventStorage.resetResendTimeout()
            sending = false
            eventStorage.resetFirstClientException()
            if (pendingFlag != 0) {
                // Recursing with defaults sends another batch only while m is still at the
                // threshold.
                processQueue()
            }
        } catch (e: NoNetworkException) {
            // Without network the pass just stops, and the next tracked event retries it.
            sending = false
        } catch (e: RateLimitException) {
            sending = false
            waitForEmptyStorage()
        } catch (e: NetworkException.ClientRequestException) {
            sending = false
            flushEvents()
        } catch (e: EventSendingException) {
            sending = false
            errorHandler?.log(e)
            flushEvents()
        } catch (e: NetworkException.ServerResponseException) {
            sending = false
            // Waits, doubles the backoff, then retries in a mode that sends as long as anything is
            // pending. Repeated failures keep doubling the wait.
            delay(backoffMs)
            backoffMs *= 2
            processQueue(shouldBeatEventDelay = false)
        } catch (t: Throwable) {
            sending = false
            errorHandler?.log(t)
        }
    }

    /**
     * A string is escaped for double quotes, has each whitespace character turned into a space, is
     * trimmed and is cut to 50 characters. A 60-character value prints as its first 50 in quotes
     * followed by "(+10)". Lists render recursively, for example ["a", 3].
     */
    private fun serializeParam(param: EventParam): String {
        val serializeString = { value: String ->
            val modifiedString = value.replace("\"", "\\\"")
                .replace(whitespaceRegex, " ").trim()

            val sizeToCut = modifiedString.length - 50
            val extra = if (sizeToCut > 0) "(+$sizeToCut)" else ""
            "\"${modifiedString.take(50)}\"$extra"
        }
        return when (param) {
            is StringParam -> serializeString(param.string)
            is ListParam -> param.items.map { serializeParam(it) }.toString()
            is IntParam -> param.value.toString()
            is LongParam -> param.value.toString()
            is FloatParam -> param.value.toString()
            is DoubleParam -> param.value.toString()
            is CharParam -> param.value.toString()
            is BooleanParam -> param.value.toString()
        }
    }

    companion object {
        /**
         * The updater needs m to remain a volatile Long with exactly this name. Otherwise
         * newUpdater throws when the companion initializes.
         */
        private val pendingCountUpdater: AtomicLongFieldUpdater<EventDispatcher> =
            AtomicLongFieldUpdater.newUpdater(EventDispatcher::class.java, "m")

        /**
         * Matches one whitespace character, so a run of three becomes three spaces rather than
         * one.
         */
        private val whitespaceRegex = """\s""".toRegex()
    }
}
