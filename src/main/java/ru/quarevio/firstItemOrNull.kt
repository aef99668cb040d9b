package ru.quarevio

/** The first element in the collection's order, or null when it is empty. */
fun <T> Iterable<T>.firstItemOrNull(): T? = firstOrNull()
