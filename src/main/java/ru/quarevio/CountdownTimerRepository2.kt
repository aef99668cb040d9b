package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel

/** Countdown timers kept by key. */
interface CountdownTimerRepository2 {
    fun subscribeOnTimer(key: String): ReceiveChannel<Int>?
}
