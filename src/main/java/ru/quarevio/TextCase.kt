package ru.quarevio

import java.util.Locale

/** The text in lower case by the locale's rules. */
fun String.toLower(locale: Locale): String = lowercase(locale)
