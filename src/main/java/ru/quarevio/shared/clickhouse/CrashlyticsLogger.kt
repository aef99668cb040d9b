/*
 * One-method contract that takes a text message to log.
 */
package ru.quarevio.shared.clickhouse

interface CrashlyticsLogger {
    fun log(message: String)
}
