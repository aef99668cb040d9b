package ru.quarevio

/** A countdown's length and the value it has reached. */
class TimerInfo(val timerLength: Int, val currentValue: Long)
