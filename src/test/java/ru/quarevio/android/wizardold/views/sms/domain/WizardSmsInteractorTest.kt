/*
 * Drives the old wizard's SMS resend interactor over the real countdown repository, which keeps
 * its timers in preferences, and records each callback to a stub view as a string. One test stores
 * a running wait before the interactor exists, subscribes, reads one tick and unsubscribes. It
 * then checks that the timer keeps running for another observer while the view gets nothing more.
 * The other test creates a short wait and follows it to its end and to its removal from storage.
 */
package ru.quarevio.android.wizardold.views.sms.domain

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.quarevio.CountdownResult
import ru.quarevio.CountdownTimerRequest
import ru.quarevio.WizardSmsView
import ru.quarevio.client.PreferencesTimerStorage
import ru.quarevio.client.repositories.countdowntimer.internal.CountdownTimerRepositoryImpl

/** The old wizard's SMS resend wait over the app's countdown timers, kept in its preferences. */
@RunWith(RobolectricTestRunner::class)
class WizardSmsInteractorTest {
    /**
     * Keeps each view callback in order: times as "mm:ss", and the words "created" and "finished".
     * A stop adds nothing.
     */
    private val shown = mutableListOf<String>()
    private val view = object : WizardSmsView {
        override fun showTimer(time: String) {
            shown += time
        }

        override fun onTimerFinished() {
            shown += "finished"
        }

        override fun onTimerStopped() {}

        override fun onTimerCreated() {
            shown += "created"
        }
    }
    private val storage = PreferencesTimerStorage(RuntimeEnvironment.getApplication())
    private val timers = CountdownTimerRepositoryImpl(storage)
    private val sms = WizardSmsInteractor({ view }, timers, null)

    private fun awaitShown(count: Int) {
        // Pumps the main looper for up to 5 seconds until count entries arrive. It does not fail
        // on a timeout; the assertions after it catch that.
        val until = System.currentTimeMillis() + 5000
        while (shown.size < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aWaitStartedBeforeARestartGoesOnAsMinutesAndSecondsUntilItsScreenLeaves() {
        // A wait of 76 seconds started now is already stored, as if it had been started before a
        // restart.
        storage.save("sms", 76, System.currentTimeMillis())
        sms.subscribeToCountdownTimer("sms")
        awaitShown(1)
        sms.unsubscribeFromCountdownTimer("sms")
        // Another subscriber of the same wait hears its next second, which the screen that left does not.
        val later = mutableListOf<Long>()
        // This subscription is separate from the interactor's, so its ticks show that the timer
        // keeps counting after the screen left.
        timers.observe(CountdownTimerRequest.SubscribeRequest("sms")) { if (it is CountdownResult.CountdownValue) later += it.value }
        val until = System.currentTimeMillis() + 5000
        // A value below 75 means at least one more second passed after the 01:15 the view got.
        // Without it the run fails after 5 seconds.
        while (later.none { it < 75 }) {
            check(System.currentTimeMillis() < until) { "the wait stopped" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Runs any update still posted to the main thread, so a stray view call would show up in
        // shown before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        sms.stopCountdownTimer("sms")

        // Only the single tick before the unsubscribe reached the view: 75 seconds shown as 01:15.
        assertEquals(listOf("01:15"), shown)
    }

    @Test
    fun aCreatedWaitCountsDownToItsEndAndIsForgotten() {
        // A 2-second wait. The view gets "created", one tick of 00:01 and "finished", and no
        // 00:02.
        sms.createCountdownTimer("sms", 2)
        sms.subscribeToCountdownTimer("sms")
        awaitShown(3)

        assertEquals(listOf("created", "00:01", "finished"), shown)
        val until = System.currentTimeMillis() + 2000
        // The entry is removed after the wait finishes, not at the same moment, so storage is
        // polled for up to 2 seconds.
        while (storage["sms"] != null && System.currentTimeMillis() < until) Thread.sleep(20)
        assertNull(storage["sms"])
    }
}
