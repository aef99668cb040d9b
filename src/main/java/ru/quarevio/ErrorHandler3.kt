package ru.quarevio

/** Reports an error a screen met, for the error tracker. */
fun interface ErrorHandler3 {
    fun report(error: Throwable)
}
