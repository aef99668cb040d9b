/*
 * Sends every Throwable it receives to LogcatLogger.logError under one fixed tag.
 */
package ru.quarevio.client.networking.inject

import ru.quarevio.LogcatLogger

internal object NetworkConfiguratorErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        LogcatLogger.logError("Logger TAG", throwable)
    }
}
