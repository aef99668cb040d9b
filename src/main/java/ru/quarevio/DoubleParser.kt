package ru.quarevio

/** Reads a number written with a dot; null when the text is no number. */
object DoubleParser {
    fun toDoubleOrNull(text: String): Double? = text.toDoubleOrNull()
}
