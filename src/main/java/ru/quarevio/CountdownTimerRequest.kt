package ru.quarevio

/** A request to the countdown-timer repository about the timer with the given id. */
sealed class CountdownTimerRequest<out T>(val timerId: String) {
    /** Start a timer of timeout seconds. */
    class CreateRequest(timerId: String, val timeout: Int) : CountdownTimerRequest<Unit>(timerId)

    /** Hear the seconds left, once a second. */
    class SubscribeRequest(timerId: String) : CountdownTimerRequest<Long>(timerId)

    /** Stop hearing through the listener given to SubscribeRequest. */
    class UnsubscribeRequest(timerId: String, val listener: (CountdownResult<Long>) -> Unit) : CountdownTimerRequest<Unit>(timerId)

    class StopRequest(timerId: String) : CountdownTimerRequest<Unit>(timerId)
}
