/*
 * Checks CountdownTimerRepositoryImpl over a PreferencesTimerStorage in the Robolectric
 * application context. A stored timer is a name, a duration in seconds and a start time in
 * milliseconds. getOrStart and getTimer hand back a channel of the seconds left, and the
 * repository resumes, drops or forgets stored entries depending on how much time remains. The
 * waits use withTimeout, so a timer that never ticks fails its test instead of hanging it.
 */
package ru.quarevio.client.repositories.countdowntimer.internal

import ru.quarevio.client.PreferencesTimerStorage
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

@RunWith(RobolectricTestRunner::class)
class CountdownTimerRepositoryImplTest {
    @Test
    fun aStoredCountdownResumesFromWhatIsLeftAndIsForgottenAtZero() = runBlocking {
        val storage = PreferencesTimerStorage(ApplicationProvider.getApplicationContext<Context>())
        // A 12-second timer started 10 seconds ago has 2 seconds left, so the first two ticks
        // heard are 1 and 0.
        storage.save("sms", 12, System.currentTimeMillis() - 10_000)
        val timers = CountdownTimerRepositoryImpl(storage)

        val ticks = timers.getOrStart("sms", 60)!!
        val seen = withTimeout(5_000) { listOf(ticks.receive(), ticks.receive()) }

        assertEquals(listOf(1, 0), seen)
        // Its ticker forgets it right after the last tick.
        withTimeout(5_000) { while (timers.hasTimer("sms")) delay(20) }
        // Forgetting the timer also removes its entry from storage, not only from what hasTimer
        // reports.
        assertNull(storage["sms"])
    }

    @Test
    fun anExpiredCountdownIsDroppedAndANewOneIsSaved() {
        val storage = PreferencesTimerStorage(ApplicationProvider.getApplicationContext<Context>())
        // A 5-second timer started 6 seconds ago has already run out.
        storage.save("old", 5, System.currentTimeMillis() - 6_000)
        val timers = CountdownTimerRepositoryImpl(storage)

        // So getTimer gives null and the stale stored entry is removed as well.
        assertNull(timers.getTimer("old"))
        assertNull(storage["old"])
        // A duration of zero starts nothing and returns null.
        assertNull(timers.getOrStart("none", 0))

        timers.getOrStart("sms", 60)
        // Cancelling by name does not forget the timer: it is still known and keeps its 60-second
        // entry in storage.
        timers.cancel("sms")
        assertTrue(timers.hasTimer("sms"))
        assertEquals(60, storage["sms"]?.durationSeconds)
    }

    @Test
    fun aCountdownResumedWhileAnotherRunsKeepsTickingAndStaysStored() = runBlocking {
        val storage = PreferencesTimerStorage(ApplicationProvider.getApplicationContext<Context>())
        val timers = CountdownTimerRepositoryImpl(storage)
        // A second timer, email, runs alongside while sms is cancelled and then asked for again.
        timers.getOrStart("email", 60)
        timers.getOrStart("sms", 60)
        timers.cancel("sms")

        // getTimer must bring the cancelled sms timer back into ticking even though email is also
        // running.
        val ticks = timers.getTimer("sms")!!
        withTimeout(5_000) { repeat(2) { ticks.receive() } }

        assertTrue(timers.hasTimer("sms"))
        assertEquals(60, storage["sms"]?.durationSeconds)
    }

    @Test
    fun anEarlierSubscriberKeepsHearingTicksWhenTheCountdownIsAskedForAgain() = runBlocking {
        val timers = CountdownTimerRepositoryImpl(PreferencesTimerStorage(ApplicationProvider.getApplicationContext<Context>()))
        val ticks = timers.getOrStart("sms", 60)!!
        // Asking again returns another channel; cancelling that one must not close the first.
        timers.getOrStart("sms", 60)?.cancel()

        // A value below 60 shows the first channel is still receiving the countdown.
        assertTrue(withTimeout(5_000) { ticks.receive() } < 60)
    }
}
