/*
 * Lists the kinds of attached file, each with its event string.
 */
package ru.quarevio.shared.clickhouse.data

enum class FileType(val value: String) {
    PHOTO("photo"),
    DOCUMENT("document"),
}
