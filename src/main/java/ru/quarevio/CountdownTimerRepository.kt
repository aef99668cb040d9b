package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Countdowns by id (such as the SMS resend wait) that survive a restart: each tick is the seconds
 * left.
 */
interface CountdownTimerRepository {
    fun getTimer(timerId: String): ReceiveChannel<Int>?
    fun hasTimer(timerId: String): Boolean
    fun getOrStart(timerId: String, timeInSeconds: Int): ReceiveChannel<Int>?
    fun cancel(timerId: String)
}
