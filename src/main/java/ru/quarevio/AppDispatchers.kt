package ru.quarevio

import kotlinx.coroutines.Dispatchers

/** Where the screens' background work runs. */
object AppDispatchers {
    val background = Dispatchers.IO
    val main = Dispatchers.Main
}
