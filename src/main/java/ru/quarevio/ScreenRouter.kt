package ru.quarevio

/** Closes the screen it was made for. */
fun interface ScreenRouter {
    fun close()
}
