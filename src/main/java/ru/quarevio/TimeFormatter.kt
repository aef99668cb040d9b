package ru.quarevio

/** Writes a range of two "HH:mm" times. */
class TimeFormatter {
    fun formatRange(start: String, end: String) = "$start–$end"
}
