package ru.quarevio

/** A time-table question's day: from start to end (minutes from midnight) in slots of step minutes. */
class IntervalConfig(val start: Int, val end: Int, val step: Int)
