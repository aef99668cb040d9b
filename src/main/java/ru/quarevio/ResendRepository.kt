package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Countdowns before an SMS code may be sent again, one per phone. A countdown goes on while nobody
 * watches it; each channel gives the seconds left, once a second, down to 0.
 */
interface ResendRepository {
    /** Starts the phone's countdown of [seconds]; null when there is nothing to wait for. */
    fun startTimer(phone: String, seconds: Int): ReceiveChannel<Int>?

    /** Watches the phone's running countdown; null when it has none or it is over. */
    fun observeTimer(phone: String): ReceiveChannel<Int>?

    /** Stops watching the phone's countdown; the countdown itself goes on. */
    fun detachTimer(phone: String)
}
