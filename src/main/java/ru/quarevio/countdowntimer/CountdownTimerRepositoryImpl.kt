/*
 * Runs per-key countdown timers whose start time and length persist in TimerStorage, and streams
 * the remaining seconds to subscribers through conflated broadcast channels. getOrStartTimer saves
 * a new timer or resumes a stored one, starts a coroutine that ticks once a second, then returns a
 * subscription from subscribeOnTimer. Remaining time is always recomputed from the stored start
 * time, so a timer can be resumed after its in-memory channel is gone. All methods that touch
 * timerChannels and timerSubscriptions run under the instance lock. cancelTimer stops ticking but
 * keeps the stored entry, while removeTimer also deletes it.
 */
package ru.quarevio.countdowntimer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.quarevio.CountdownTimerRepository
import ru.quarevio.TimerInfo
import ru.quarevio.TimerStorage

internal class CountdownTimerRepositoryImpl(private val storage: TimerStorage) :
    CountdownTimerRepository,
    CoroutineScope by CoroutineScope(Dispatchers.Default + SupervisorJob()) {

    private val timerChannels = mutableMapOf<String, ConflatedBroadcastChannel<Int>>()
    private val timerSubscriptions = mutableMapOf<String, ReceiveChannel<Int>>()

    @Synchronized
    override fun subscribeOnTimer(key: String): ReceiveChannel<Int>? {
        val cnl = timerChannels[key]
        return if (cnl != null) {
            // The latest subscription per key is kept; earlier subscribers keep theirs.
            cnl.openSubscription().also { timerSubscriptions[key] = it }
        } else {
            // With no live channel, the timer is rebuilt from storage; a missing or expired entry
            // yields null and the key is cleared.
            val seconds = storage.get(key)?.let(::remainingSeconds)
            if (seconds != null) {
                startTimer(key, seconds).let { started ->
                    timerSubscriptions.remove(key)?.cancel()
                    started.openSubscription().also { timerSubscriptions[key] = it }
                }
            } else {
                stopTimer(key, isCancelled = true)
                null
            }
        }
    }

    override fun cancelTimer(key: String) {
        stopTimer(key, isCancelled = false)
    }

    override fun removeTimer(key: String) {
        stopTimer(key, isCancelled = true)
    }

    @Synchronized
    override fun hasTimer(key: String): Boolean {
        return timerChannels.containsKey(key) || storage.get(key) != null
    }

    @Synchronized
    override fun getOrStartTimer(key: String, seconds: Int): ReceiveChannel<Int>? {

        var isTimerActive = false

        val storedTimerSeconds = when {
            timerChannels.containsKey(key) -> {
                isTimerActive = true
                // A running timer is judged by its stored entry; if that has expired or is gone,
                // the timer is stopped below.
                storage.get(key)?.let(::remainingSeconds)
            }
            seconds > 0 -> {
                // An unexpired stored timer wins over the requested length, e.g. 60 s stored and
                // started 20 s ago gives 40, not seconds; only without one is a new timer saved
                // starting now.
                storage.get(key)?.let(::remainingSeconds)
                    ?: seconds.also { storage.save(key, seconds, System.currentTimeMillis()) }
            } else -> return null
        }

        return if (storedTimerSeconds != null) {
            // A running timer is not restarted, so its existing channel and ticking coroutine
            // carry on.
            if (!isTimerActive) startTimer(key, storedTimerSeconds)
            subscribeOnTimer(key)
        } else {
            stopTimer(key, isCancelled = true)
            null
        }
    }

    private fun remainingSeconds(timerInfo: TimerInfo): Int? {
        val millis = System.currentTimeMillis() - timerInfo.startTimeMillis
        // Whole elapsed seconds, truncated: with 60 s stored and 20500 ms gone this is 20 and 40
        // is returned; at 60 or more the timer has expired.
        val seconds = millis / ONE_SECOND_MILLIS
        return if (seconds < timerInfo.timeInSeconds) {
            (timerInfo.timeInSeconds - seconds).toInt()
        } else {
            null
        }
    }

    @Synchronized
    private fun stopTimer(key: String, isCancelled: Boolean) {

        if (isCancelled) {
            storage.remove(key)
        }

        timerChannels.remove(key)?.let {
            it.close()
            timerSubscriptions.remove(key)?.cancel()
            if (timerChannels.isEmpty()) {
                // Once no timers remain, every child coroutine of the scope's job is cancelled.
                coroutineContext[Job]?.children?.forEach {
                    it.cancel()
                }
            }
        }

    }

    @Synchronized
    private fun startTimer(key: String, seconds: Int): ConflatedBroadcastChannel<Int> {
        // A restart replaces any previous channel for the key and cancels the kept subscription,
        // so earlier subscribers see their channel closed.
        timerChannels.remove(key)?.close()
        timerSubscriptions.remove(key)?.cancel()
        return ConflatedBroadcastChannel<Int>().also { cnl ->
            timerChannels[key] = cnl
            // Emits the remaining seconds once per second, then drops the timer if it is still registered.
            launch {
                var currentSecond = seconds
                while (currentSecond > 0) {
                    delay(ONE_SECOND_MILLIS)
                    // A channel closed by stopTimer or a restart ends the loop without sending.
                    if (cnl.isClosedForSend) break
                    cnl.send(--currentSecond)
                }
                synchronized(this@CountdownTimerRepositoryImpl) {
                    // Identity check: if the key was restarted meanwhile it has a new channel,
                    // which this finishing coroutine must not stop.
                    if (timerChannels[key] === cnl) {
                        stopTimer(key, isCancelled = true)
                    }
                }
            }
        }
    }

    companion object {

        private const val ONE_SECOND_MILLIS = 1000L

    }

}
