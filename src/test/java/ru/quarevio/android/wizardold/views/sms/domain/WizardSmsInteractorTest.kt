package ru.quarevio.android.wizardold.views.sms.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.CountdownResult
import ru.quarevio.CountdownTimerRequest
import ru.quarevio.WizardSmsView
import ru.quarevio.countdowntimer.CountdownTimerRepository

class WizardSmsInteractorTest {
    private val shown = mutableListOf<String>()
    private val view = object : WizardSmsView {
        override fun showTimer(time: String) {
            shown += time
        }

        override fun onTimerFinished() {
            shown += "finished"
        }

        override fun onTimerStopped() {}

        override fun onTimerCreated() {}
    }

    /** Ticks the seconds left, as the countdown repositories do. */
    private val timers = object : CountdownTimerRepository {
        @Suppress("UNCHECKED_CAST")
        override fun <T> observe(request: CountdownTimerRequest<out T>, resultListener: (CountdownResult<out T>) -> Unit) {
            if (request is CountdownTimerRequest.SubscribeRequest) {
                listOf(75L, 1L, 0L).forEach { resultListener(CountdownResult.CountdownValue(it as T)) }
            }
        }
    }

    @Test
    fun countdownShowsTheSecondsLeftAsMinutesAndSeconds() {
        WizardSmsInteractor({ view }, timers, null).subscribeToCountdownTimer("sms")

        assertEquals(listOf("01:15", "00:01", "finished"), shown)
    }
}
