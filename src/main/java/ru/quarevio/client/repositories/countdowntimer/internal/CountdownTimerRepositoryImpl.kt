/*
 * Runs per-id countdowns that tick once a second on a background scope, and stores each timer's
 * start time and duration in TimerStorage so a timer can be rebuilt after its channel is gone.
 * getOrStart and getTimer create or resume a countdown through startTimer. Its coroutine sends
 * each decrement into the id's channel, and at 0 it calls stopTimer to drop the channel, the
 * subscription and the stored entry. observe maps request objects onto these calls and forwards
 * ticks to listeners. channels and deferreds are changed only inside methods synchronized on the
 * instance, while listeners is touched only from observe.
 */
package ru.quarevio.client.repositories.countdowntimer.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.quarevio.CountdownResult
import ru.quarevio.CountdownTimerRepository
import ru.quarevio.CountdownTimerRequest
import ru.quarevio.TimerState
import ru.quarevio.TimerStorage
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

/**
 * Keeps one conflated broadcast channel per timer id, plus the latest subscription per id. Remaining
 * time is always recomputed from the stored start time and duration.
 */
internal class CountdownTimerRepositoryImpl(
    private val storage: TimerStorage
) : CountdownTimerRepository, ru.quarevio.countdowntimer.CountdownTimerRepository, CoroutineScope {

    /**
     * The SupervisorJob keeps one failed countdown from cancelling the others, and the Default
     * dispatcher runs the tick loops off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Holds one entry per running timer id; stopTimer removes it, and startTimer replaces it.
     */
    private val channels = mutableMapOf<String, ConflatedBroadcastChannel<Int>>()
    private val deferreds = mutableMapOf<String, ReceiveChannel<Int>>()
    /**
     * Keyed by the listener lambda itself, so subscribing the same lambda again replaces its
     * previous job.
     */
    private val listeners = mutableMapOf<Any, Job>()

    /**
     * The same timers by request: a subscriber hears the seconds left on the main thread, and 0 when its timer is over,
     * stopped or gone; an unsubscribe names the subscriber's listener.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> observe(request: CountdownTimerRequest<out T>, resultListener: (CountdownResult<out T>) -> Unit) {
        // Create, stop and unsubscribe requests all answer with a Unit value once their action has
        // been carried out.
        val done = { resultListener(CountdownResult.CountdownValue(Unit) as CountdownResult<T>) }
        when (request) {
            is CountdownTimerRequest.CreateRequest -> getOrStart(request.timerId, request.timeout).also { it?.cancel() }.let { done() }
            is CountdownTimerRequest.StopRequest -> cancel(request.timerId).let { done() }
            is CountdownTimerRequest.UnsubscribeRequest -> listeners.remove(request.listener)?.cancel().let { done() }
            is CountdownTimerRequest.SubscribeRequest -> {
                val ticks = getTimer(request.timerId)
                // For a create request, the subscription returned by getOrStart is cancelled at
                // once, because that branch only needs the timer running.
                listeners.remove(resultListener)?.cancel()
                val tick = { left: Int -> resultListener(CountdownResult.CountdownValue(left.toLong()) as CountdownResult<T>) }
                listeners[resultListener] = MainScope().launch {
                    // Starts at -1, so a stream that closes before its final 0 still ends with one
                    // synthetic 0 tick.
                    var left = -1
                    // runCatching absorbs the exception that consumeEach throws when the timer's
                    // channel is cancelled by stopTimer.
                    runCatching { ticks?.consumeEach { left = it; tick(it) } }
                    // When the job itself was cancelled through an unsubscribe, isActive is false
                    // and no final 0 is sent; a null channel yields a single 0 at once.
                    if (isActive && left != 0) tick(0)
                }
            }
        }
    }

    @Synchronized
    override fun getTimer(timerId: String): ReceiveChannel<Int>? {
        // A running timer hands out a fresh subscription; earlier ones keep theirs.
        channels[timerId]?.let { return deferreds.replaceDeferred(timerId, it) }
        // A missing entry or an expired one gives null, and either case clears the stored state.
        val remaining = storage[timerId]?.remainingSeconds()
        if (remaining == null) {
            stopTimer(timerId, clearStorage = true)
            return null
        }
        // Resumes from the stored remainder rather than from the original duration.
        val channel = startTimer(timerId, remaining)
        return deferreds.replaceDeferred(timerId, channel)
    }

    @Synchronized
    override fun hasTimer(timerId: String): Boolean {
        // Checks only that a stored entry exists, so this is true even when that entry has already
        // expired.
        return channels.containsKey(timerId) || storage[timerId] != null
    }

    @Synchronized
    override fun getOrStart(timerId: String, timeInSeconds: Int): ReceiveChannel<Int>? {
        if (channels.containsKey(timerId)) {
            if (storage[timerId]?.remainingSeconds() != null) {
                return getTimer(timerId)
            }
            // The channel exists but the stored time is gone or expired, so the timer is torn
            // down.
            stopTimer(timerId, clearStorage = true)
            return null
        }

        // This check comes before the storage lookup, so a non-positive timeout never resumes a
        // stored timer either.
        if (timeInSeconds <= 0) return null

        // A stored timer with time left wins over the requested timeInSeconds.
        storage[timerId]?.remainingSeconds()?.let { remaining ->
            startTimer(timerId, remaining)
            return getTimer(timerId)
        }

        val currentTime = System.currentTimeMillis()
        storage.save(timerId, timeInSeconds, currentTime)
        startTimer(timerId, timeInSeconds)
        return getTimer(timerId)
    }

    override fun cancel(timerId: String) {
        // Keeps the stored entry, so a later getTimer or getOrStart can restart the countdown from
        // the time that is left.
        stopTimer(timerId, clearStorage = false)
    }

    private fun TimerState.remainingSeconds(): Int? {
        // Integer division truncates; a start 10,999 ms ago gives an elapsed time of 10, and a
        // duration of 25 then returns 15.
        val elapsed = ((System.currentTimeMillis() - startTime) / 1000)
        if (elapsed >= durationSeconds) return null
        return (durationSeconds - elapsed).toInt()
    }

    @Synchronized
    private fun startTimer(timerId: String, timeInSeconds: Int): ConflatedBroadcastChannel<Int> {
        // Removes any earlier channel and subscription for this id, so its loop stops at its next
        // send.
        channels.remove(timerId)?.cancel()
        deferreds.remove(timerId)?.cancel()

        val timer = ConflatedBroadcastChannel<Int>()
        channels[timerId] = timer

        launch {
            var counter = timeInSeconds
            // Starting from 3, the loop sends 2, 1 and 0 at one-second intervals.
            while (counter > 0) {
                delay(1000L)
                counter -= 1
                if (timer.isClosedForSend) {
                    break
                }
                try {
                    timer.send(counter)
                } catch (ignore: ClosedSendChannelException) {
                    break
                }
            }

            synchronized(this@CountdownTimerRepositoryImpl) {
                // The identity check stops an old loop from tearing down a newer timer that
                // replaced it under the same id.
                if (channels[timerId] === timer) {
                    stopTimer(timerId, clearStorage = true)
                }
            }
        }

        return timer
    }

    @Synchronized
    private fun stopTimer(timerId: String, clearStorage: Boolean) {
        if (clearStorage) storage.remove(timerId)
        channels.remove(timerId)?.let {
            it.cancel()
            deferreds.remove(timerId)?.cancel()
            // чистим все задачи, если это был последний таймер
            if (channels.isEmpty()) {
                coroutineContext[Job.Key]?.children?.forEach { it.cancel() }
            }
        }
    }

    private companion object {
        private fun MutableMap<String, ReceiveChannel<Int>>.replaceDeferred(
            timerId: String, channel: ConflatedBroadcastChannel<Int>
        ): ReceiveChannel<Int> {
            // Overwrites the recorded subscription without cancelling the earlier one.
            return channel.openSubscription().also { put(timerId, it) }
        }
    }
}
