package ru.quarevio

/** The server's clock: turns a local timestamp into the server's time. */
interface ServerTimeProvider {
    suspend fun getServerTime(timestamp: Long): Long
}
