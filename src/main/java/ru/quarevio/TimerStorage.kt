package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel

/** Where countdowns are kept between launches. */
interface TimerStorage {
    operator fun get(timerId: String): TimerState?
    fun save(timerId: String, durationSeconds: Int, startTime: Long)
    fun remove(timerId: String)
}
