package text.format

enum class DateFormats(val format: String) {
    /** The push sender's user time, with the zone. */
    PUSH_SENDER_DATE_TIME_FORMAT("yyyy-MM-dd'T'HH:mm:ssz")
}
