package ru.quarevio.shared.clientlogger

import ru.quarevio.ClientLogRecordBuilder

// Default builder block of a log record: configures nothing.
internal object NoLogRecordDetails : (ClientLogRecordBuilder) -> Unit {
    /**
     * Left empty on purpose: every field keeps the initial value ClientLogRecordBuilder gives it.
     */
    override fun invoke(builder: ClientLogRecordBuilder) {
    }
}
