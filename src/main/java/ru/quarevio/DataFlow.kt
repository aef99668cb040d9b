package ru.quarevio

/** A stream of values that always holds the latest one. */
typealias DataFlow<T> = kotlinx.coroutines.flow.StateFlow<T>
