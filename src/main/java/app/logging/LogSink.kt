package app.logging

/**
 * Receives log messages at or above [logLevel]; [Level.NONE] turns logging off.
 */
interface LogSink {
    val logLevel: Lazy<Level>

    fun log(level: Level, message: String?, throwable: Throwable?)

    enum class Level {
        VERBOSE,
        DEBUG,
        WARNING,
        ERROR,
        NONE
    }
}
