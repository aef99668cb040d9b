/*
 * Keeps each phone's countdown as an absolute end time and streams the seconds left through a
 * channel produced in the given scope. Observing a phone again cancels its previous stream through
 * watchers, and a stream that reaches zero drops its own end time.
 */
package ru.quarevio.android.wizard.impl.methods.resend.data

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.delay
import ru.quarevio.ResendRepository

/** Countdowns kept in memory as their end times; [now] is the clock in milliseconds. */
class CountdownResendRepository(
    private val scope: CoroutineScope,
    private val now: () -> Long = System::currentTimeMillis
) : ResendRepository {

    private val endTimes = ConcurrentHashMap<String, Long>()
    private val watchers = ConcurrentHashMap<String, Job>()

    override fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>? {
        if (seconds <= 0) return null
        // Example: with now at 10 000 ms and 60 seconds, the end time is 70 000.
        endTimes[phone] = now() + seconds * 1000L
        return observeTimer(phone)
    }

    override fun observeTimer(phone: String): ReceiveChannel<Int>? {
        val end = endTimes[phone] ?: return null
        if (secondsLeft(end) <= 0) return null
        watchers.remove(phone)?.cancel()
        val channel = scope.produce {
            while (true) {
                val left = secondsLeft(end)
                send(left)
                if (left == 0) break
                // Sleeps until the shown value should drop by one. With 2 500 ms left, left is 3
                // and the delay is 2 500 − 2 000 = 500 ms.
                delay(end - now() - (left - 1) * 1000L)
            }
            // Removes the entry only if it still holds this end, so the newer end time of a
            // restarted timer stays.
            endTimes.remove(phone, end)
        }
        watchers[phone] = channel as Job
        return channel
    }

    override fun detachTimer(phone: String) {
        watchers.remove(phone)?.cancel()
    }

    /**
     * Rounds up, so 1 ms left still shows 1, and any time past the end gives 0.
     */
    private fun secondsLeft(end: Long) = ((end - now() + 999) / 1000).toInt().coerceAtLeast(0)
}
