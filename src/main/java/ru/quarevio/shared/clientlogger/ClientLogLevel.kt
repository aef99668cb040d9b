/*
 * Maps each log level to the integer code sent to the logging API.
 */
package ru.quarevio.shared.clientlogger

public enum class ClientLogLevel(internal val apiValue: Int) {
    DEBUG(10),
    TRACE(20),
    INFO(30),
    WARN(40),
    ERROR(50),
    FATAL(60),
}
