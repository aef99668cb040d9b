package app.locale

import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.DateTime as KlockDateTime

/**
 * A point in time in the device's time zone. Timestamps are Unix milliseconds.
 */
class DateTime private constructor(private val value: DateTimeTz) {

    fun format(pattern: String): String = value.format(pattern)

    companion object {
        fun now(): Long = KlockDateTime.nowUnixLong()

        fun fromTimestamp(millis: Long): KlockDateTime = KlockDateTime.fromUnix(millis)

        fun wrap(dateTime: KlockDateTime): DateTime = DateTime(dateTime.local)

        fun formatTimestamp(millis: Double, pattern: String): String =
            wrap(KlockDateTime.fromUnix(millis)).format(pattern)
    }
}
