package ru.quarevio.countdowntimer

import ru.quarevio.CountdownResult
import ru.quarevio.CountdownTimerRequest

/**
 * Contract for observing a countdown timer request; results go to a listener that ignores them by
 * default.
 */
interface CountdownTimerRepository {

    fun <T> observe(
        request: CountdownTimerRequest<out T>,
        resultListener: (CountdownResult<out T>) -> Unit = {}
    )
}
