package core

/**
 * Reports errors that the code handles and goes on from.
 */
interface Logger {
    fun error(e: Throwable)

    fun log(e: Throwable)
}
