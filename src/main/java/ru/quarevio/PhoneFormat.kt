package ru.quarevio

/** An 11-digit Russian number as "+7 900 123-45-67"; other numbers as "+digits". */
fun String.formatPhone(): String {
    val digits = filter(Char::isDigit)
    if (digits.length != 11) return if (digits.isEmpty()) "" else "+$digits"
    return "+${digits[0]} ${digits.substring(1, 4)} ${digits.substring(4, 7)}-${digits.substring(7, 9)}-${digits.substring(9)}"
}

/** Seconds left as "m:ss". */
fun Int.formatTimeout(): String = "%d:%02d".format(coerceAtLeast(0) / 60, coerceAtLeast(0) % 60)

fun formatSeconds(seconds: Int): String = seconds.formatTimeout()

fun formatTimer(seconds: Int): String = seconds.formatTimeout()
