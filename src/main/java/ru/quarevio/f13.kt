package ru.quarevio

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher of background work (the files uploader's scope and the order's publish changes). */
object f13 {
    val a: CoroutineDispatcher = Dispatchers.IO
}
