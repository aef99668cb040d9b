package ru.quarevio

/** The element at [index], or null when the list has none there. */
fun <T> List<T>.safeGet(index: Int): T? = getOrNull(index)
