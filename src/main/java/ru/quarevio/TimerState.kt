package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel

/** When a countdown started and how long it runs. */
class TimerState(val startTime: Long, val durationSeconds: Int)
