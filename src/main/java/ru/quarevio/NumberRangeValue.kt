package ru.quarevio

/** One field of a number pair: its index in the answers, its prefix, suffix (the unit), hint and text. */
data class NumberRangeValue(val inputId: Int, val prefix: String?, val suffix: String?, val hint: String?, val value: String)
