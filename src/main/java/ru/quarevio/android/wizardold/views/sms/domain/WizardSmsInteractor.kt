/*
 * Drives the SMS wizard's countdown timer by sending create, subscribe, unsubscribe and stop
 * requests to CountdownTimerRepository and turning the results into calls on the current
 * WizardSmsView. Subscribe and unsubscribe share one callback field, so the lambda instance
 * registered for ticks is the same one handed over when unsubscribing. Errors from create and
 * unsubscribe go to the optional ErrorHandler, and with a null handler they are dropped.
 */
package ru.quarevio.android.wizardold.views.sms.domain

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import ru.quarevio.CountdownResult
import ru.quarevio.CountdownTimerRequest
import ru.quarevio.ErrorHandler
import ru.quarevio.ViewProvider
import ru.quarevio.WizardSmsActions
import ru.quarevio.WizardSmsView
import ru.quarevio.android.wizardold.objects.utils.WizardDateFormat
import ru.quarevio.countdowntimer.CountdownTimerRepository

class WizardSmsInteractor(
    private val viewProvider: ViewProvider<WizardSmsView>,
    private val countdownTimerRepository: CountdownTimerRepository,
    private val errorHandler: ErrorHandler?
) : WizardSmsActions {

    /**
     * Results other than CountdownValue are ignored here, and that includes errors during a
     * subscription. A value of 0 ends the timer. Any other value, e.g. 90, becomes 90000 ms past
     * the epoch in UTC, which is 00:01:30.
     */
    private val subscriptionCallback = { result: CountdownResult<Long> ->
        if (result is CountdownResult.CountdownValue) {
            if (result.value == 0L) {
                viewProvider.get().onTimerFinished()
            } else {
                // The value is seconds left; it goes into a UTC DateTime as milliseconds and is
                // rendered through the MINUTE_AND_SECONDS format.
                viewProvider.get().showTimer(
                    DateTime(result.value * 1000, DateTimeZone.UTC)
                        .toString(WizardDateFormat.MINUTE_AND_SECONDS.toFormatter())
                )
            }
        }
    }

    override fun unsubscribeFromCountdownTimer(timerId: String) {
        countdownTimerRepository.observe(CountdownTimerRequest.UnsubscribeRequest(timerId, subscriptionCallback)) {
            if (it is CountdownResult.CountdownValue) {
                viewProvider.get().onTimerStopped()
            } else if (it is CountdownResult.CountdownError) {
                errorHandler?.handle(it.error)
            }
        }
    }

    override fun subscribeToCountdownTimer(timerId: String) {
        countdownTimerRepository.observe(CountdownTimerRequest.SubscribeRequest(timerId), subscriptionCallback)
    }

    /**
     * This callback only calls onTimerCreated, so ticks reach showTimer only after
     * subscribeToCountdownTimer registers subscriptionCallback.
     */
    override fun createCountdownTimer(timerId: String, timeout: Int) {
        countdownTimerRepository.observe(CountdownTimerRequest.CreateRequest(timerId, timeout)) {
            if (it is CountdownResult.CountdownValue) {
                viewProvider.get().onTimerCreated()
            } else if (it is CountdownResult.CountdownError) {
                errorHandler?.handle(it.error)
            }
        }
    }

    /**
     * It is sent with no callback, so the view hears nothing back from a stop.
     */
    override fun stopCountdownTimer(timerId: String) {
        countdownTimerRepository.observe(CountdownTimerRequest.StopRequest(timerId))
    }

}
