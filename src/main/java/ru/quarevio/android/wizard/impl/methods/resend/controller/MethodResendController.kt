/*
 * Runs a resend countdown for one phone number. A Start event either starts a new repository timer
 * or observes one already created, and each tick from the returned channel becomes text that is
 * pushed to the view through projector.refresh. The timer moves through NOT_STARTED, CREATED,
 * ACTIVE and FINISHED, and the view only learns whether it finished plus the text. saveState and
 * restoreState carry phone, timeout and state across recreation, and onCleared detaches an
 * unfinished timer so that a restored controller observes it instead of starting another.
 */
package ru.quarevio.android.wizard.impl.methods.resend.controller

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import ru.quarevio.BaseController
import ru.quarevio.Dependencies
import ru.quarevio.Dimens
import ru.quarevio.EventType
import ru.quarevio.ResendErrorHandler
import ru.quarevio.ResendEvent
import ru.quarevio.ResendRepository
import ru.quarevio.ResendViewState
import ru.quarevio.ViewContext

internal class MethodResendController(
    viewContext: ViewContext,
    scope: CoroutineScope,
    private val repository: ResendRepository,
    private val dependencies: Dependencies
) : BaseController(viewContext, Dimens.S, scope) {

    private var phone = ""
    private var timeout: Int? = null

    private var timerText = ""
    private var timerState = TimerState.NOT_STARTED

    private val errorHandler = ResendErrorHandler(this)

    private var timerChannel: ReceiveChannel<Int>? = null
    private var resendJob: Job? = null

    /**
     * A Start while ACTIVE is ignored. From CREATED the existing timer is observed again. From
     * NOT_STARTED or FINISHED a new timer starts, but only if the event carries a non-null
     * timeout.
     */
    override fun handleEvent(event: EventType) { when (val resendEvent = event as ResendEvent) {
        is ResendEvent.Start -> {
            phone = resendEvent.phone
            if (timerState == TimerState.CREATED) {
                // The previous job is cancelled so that only one collector writes timerText.
                resendJob?.cancel()
                resendJob = launch(errorHandler) { subscribeOnTimer() }
            } else if (timerState != TimerState.ACTIVE) {
                timeout = resendEvent.timeout
                timeout?.let {
                    resendJob?.cancel()
                    resendJob = launch(errorHandler) {
                        val timerChannel = repository.startTimer(phone, it)
                        // While a fresh timer ticks, the state stays CREATED, so a repeated Start
                        // re-observes it rather than starting another.
                        timerState = TimerState.CREATED
                        // A null channel is treated as an already expired timer, which enables
                        // resend at once.
                        if (timerChannel == null) {
                            finishTimer()
                            return@launch
                        }
                        timerChannel.consumeEach { time -> updateTime(time) }
                    }
                }
            }
        }
        is ResendEvent.Cancel -> {
            projector.close(context)
        }
    } }

    /**
     * The flag is true only after the countdown reached zero or had no channel.
     */
    override fun buildViewState() = ResendViewState(
        timerState == TimerState.FINISHED,
        timerText
    )

    override fun restoreState(parcelable: Parcelable) {
        val state = parcelable as? MethodResendState ?: return
        phone = state.phone
        timeout = state.timeout
        timerState = state.timerState
        // Only a CREATED state leads to a new subscription here.
        if (timerState == TimerState.CREATED) {
            resendJob?.cancel()
            resendJob = launch(errorHandler) { subscribeOnTimer() }
        }
    }

    override fun saveState() = MethodResendState(
        phone,
        timeout,
        timerState
    )

    override fun onCleared() {
        timerChannel?.cancel()
        resendJob?.cancel()
        // An unfinished timer is marked so that a restored controller subscribes to it again.
        if (timerState != TimerState.FINISHED) {
            repository.detachTimer(phone)
            timerState = TimerState.CREATED
        }
    }

    private suspend fun subscribeOnTimer() {
        // With no phone there is no timer to observe, and the state is left unchanged.
        if (phone.isEmpty()) return
        val channel = repository.observeTimer(phone)
        timerChannel = channel
        timerState = TimerState.ACTIVE
        if (channel == null) {
            finishTimer()
            return
        }
        channel.consumeEach { time -> updateTime(time) }
    }

    private fun updateTime(time: Int) {
        // For example, 125 seconds becomes "02:05". A tick of 0 finishes the timer and clears the
        // text.
        timerText = if (time == 0) {
            timerState = TimerState.FINISHED
            ""
        } else {
            "%02d:%02d".format(time / 60, time % 60)
        }
        projector.refresh()
    }

    private fun finishTimer() {
        timeout = 0
        timerText = ""
        timerState = TimerState.FINISHED
        projector.refresh()
    }

    enum class TimerState {
        NOT_STARTED, CREATED, ACTIVE, FINISHED
    }

    data class MethodResendState(
        val phone: String,
        val timeout: Int?,
        val timerState: TimerState
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(phone)
            // A presence flag goes before the value so that createFromParcel can tell null from 0.
            // The read order must match this write order.
            if (timeout == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(timeout)
            }
            // The state is stored by name, and valueOf throws on a name that no constant has.
            dest.writeString(timerState.name)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<MethodResendState> =
                object : Parcelable.Creator<MethodResendState> {
                    override fun createFromParcel(source: Parcel) = MethodResendState(
                        source.readString().orEmpty(),
                        if (source.readInt() == 0) null else source.readInt(),
                        TimerState.valueOf(source.readString()!!)
                    )

                    override fun newArray(size: Int) = arrayOfNulls<MethodResendState>(size)
                }
        }
    }
}
