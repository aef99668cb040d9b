/*
 * Runs keyed actions after an exponential delay on an IO coroutine scope whose errors go to the
 * reporter. Each run raises its key's count; setActive(false), resetAttempts and onResume clear
 * the counts.
 */
package ru.quarevio.shared.chats.engine

import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.quarevio.ErrorReporter
import ru.quarevio.LazyCoroutineScope
import ru.quarevio.LifecycleCallbacks

class RetryQueue(val lifecycle: ErrorReporter) : LifecycleCallbacks {
    private val scope = LazyCoroutineScope {
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e -> lifecycle.report(e) })
    }
    /**
     * Count of attempts launched per key; a missing key counts as zero.
     */
    private val attempts = ConcurrentHashMap<String, Int>()
    private var active = false

    // Exponential backoff: waits 2^attempt seconds before running the action
    fun retry(key: String, action: () -> Unit) {
        // Calls made while inactive are dropped, not queued.
        if (!active) return
        scope.launch {
            val attempt = attempts[key] ?: 0
            // Attempt 0 waits 1000 ms and attempt 2 waits 4000 ms.
            val delay = 1000 * 2.0.pow(attempt).toLong()
            delay(delay)
            // The count rises only after the wait, so retries launched together for a key read the
            // same count.
            attempts.merge(key, 1, Int::plus)
            action()
        }
    }

    fun setActive(active: Boolean) {
        if (!active) attempts.clear()
        this.active = active
    }

    fun resetAttempts(key: String) {
        attempts.remove(key)
    }

    override fun onResume() {
        attempts.clear()
    }

    override fun onStop() {
        scope.cancel()
    }

    companion object
}
