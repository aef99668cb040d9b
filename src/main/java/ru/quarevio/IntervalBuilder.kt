package ru.quarevio

/** Splits a day's range (minutes from midnight) into "HH:mm-HH:mm" slots of step minutes. */
class IntervalBuilder {
    val timeFormatter = TimeFormatter()

    fun buildIntervals(start: Int, end: Int, step: Int): List<String> {
        if (step <= 0) return emptyList()
        return (start until end step step).map { from -> "${time(from)}-${time(minOf(from + step, end))}" }
    }

    private fun time(minutes: Int) = "%02d:%02d".format(minutes / 60, minutes % 60)
}
