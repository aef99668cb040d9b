/*
 * Enum pairing each file kind with its string form; findByApiValue compares the given string
 * against each constant's apiValue, case-sensitively, in declaration order.
 */
package ru.quarevio.client.services.filesupload.data

enum class FileType(val apiValue: String) {
    DOCUMENT("Document"),
    IMAGE("Image");

    companion object {
        fun findByApiValue(value: String?): FileType {
            for (type in FileType.values()) {
                if (type.apiValue == value) return type
            }

            // Unknown or missing values fall back to DOCUMENT
            return DOCUMENT
        }
    }
}
