package ru.quarevio

import ru.quarevio.shared.clientlogger.ClientLogRecord

/** Sends records to the backend's client log. */
interface ClientLogger {
    fun sendRecord(record: ClientLogRecord)
}
