/*
 * Reports an error; called with no argument, it reports null.
 */
package ru.quarevio

interface ErrorReporter {
    fun report(error: Throwable? = null)
}
