/*
 * A fun interface, so a lambda taking a Throwable can serve as one.
 */
package shared

fun interface Logger {
    fun logError(e: Throwable)
}
