package ru.quarevio

import kotlinx.coroutines.sync.Mutex

/** Makes the mutex that lets one coroutine at a time through. */
object CoroutineMutexFactory {
    fun create(): Mutex = Mutex()
}
