/*
 * Declares the one call the licenses screen uses to show a message string.
 */
package ru.quarevio

interface LicensesRouter {
    fun displayMessage(message: String)
}
