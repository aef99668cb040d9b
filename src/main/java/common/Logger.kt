/*
 * Receives a Throwable to log in whichever implementation is supplied.
 */
package common

interface Logger {
    fun log(throwable: Throwable)
}
