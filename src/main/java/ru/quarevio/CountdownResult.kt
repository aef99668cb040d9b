package ru.quarevio

/** What a countdown-timer request gives back: a value (for a running timer, the seconds left) or an error. */
sealed class CountdownResult<out T> {
    class CountdownValue<out T>(val value: T) : CountdownResult<T>()
    class CountdownError(val error: Throwable) : CountdownResult<Nothing>()
}
