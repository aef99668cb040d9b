package ru.quarevio

/** Reads a text out to the accessibility services of the screen that shows it. */
fun interface AccessibilityAnnouncer {
    fun announce(text: String)
}
