/*
 * Lets a test call suspend code whose callbacks are delivered on the main looper. The block runs
 * in runBlocking on a new thread while the test thread keeps idling the main looper until a result
 * arrives or ten seconds pass. If the test thread blocked on the call itself, callbacks posted to
 * the main looper would never run.
 */
package ru.quarevio.client.core.components.network

import android.os.Looper
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Runs [block] off the main thread while the main looper delivers [LegacyNetworkClient]'s callbacks. */
internal fun <T> onMainLooper(block: suspend () -> T): T {
    // Stays null until the block ends. Result holds either the value or the thrown exception, so
    // getOrThrow rethrows failures on the test thread.
    val result = AtomicReference<Result<T>?>()
    thread { result.set(runCatching { runBlocking { block() } }) }
    val end = System.currentTimeMillis() + 10_000
    while (result.get() == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    // After a timeout the reference is still null, and !! throws.
    return result.get()!!.getOrThrow()
}
