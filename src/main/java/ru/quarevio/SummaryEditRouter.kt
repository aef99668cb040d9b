/*
 * Lets the summary edit screen close itself; close is its only action.
 */
package ru.quarevio

interface SummaryEditRouter {
    fun close()
}
