package ru.quarevio.shared.clientlogger

import ru.quarevio.ClientLogRecordBuilder
import ru.quarevio.shared.clientlogger.data.LogErrorType

/** One client log entry; [builder] fills the optional request and page details. */
class ClientLogRecord(
    val level: ClientLogLevel,
    val message: String,
    val tag: String,
    val errorType: LogErrorType,
    val builder: ClientLogRecordBuilder.() -> Unit = NoLogRecordDetails,
)
