/*
 * Names the date and time pattern strings used across the app. Each constant holds one pattern and
 * exposes it through getFormat.
 */
package ru.quarevio.client.core.common

enum class DateFormat(private val format: String) {

    TIME_ONLY("HH:mm"),
    FULL_SERVER_FORMAT("yyyy-MM-dd HH:mm:ss"),
    IMG_FORMAT("yyyyMMdd_HHmmss"),
    NOTIFICATION_DATE("dd MMMM"),
    NOTIFICATION_DATE_WITH_DAY_OF_WEEK("EEEE, dd MMMM"),
    DATE_WITH_YEAR("dd MMMM yyyy"),
    DATE_WITH_YEAR_SHORT_MONTH("dd MMM yyyy"),
    FULL_DATE_FORMAT("EEE MMM dd yyyy HH:mm:ss Z"),
    CLICKHOUSE_DATE_FORMAT("yyyy-MM-dd'T'HH:mm:ssZ"),
    PUSH_SENDER_DATE_TIME_FORMAT("yyyy-MM-dd'T'HH:mm:ssz"),
    ;

    fun getFormat(): String {
        return format
    }

}
