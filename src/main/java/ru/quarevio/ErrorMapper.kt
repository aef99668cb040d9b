package ru.quarevio

/** Turns an error into the message a screen shows. */
fun interface ErrorMapper {
    fun map(e: Throwable): String
}
