package ru.quarevio

/** The text with its first letter upper-cased, e.g. a month's name at the head of a calendar. */
fun String.capitalizeFirst(): String = replaceFirstChar { it.titlecase() }
