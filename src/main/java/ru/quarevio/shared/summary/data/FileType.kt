/*
 * File kinds, read from the JSON strings "Document" and "Image", not the constant names.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class FileType {
    @SerialName("Document")
    DOCUMENT,

    @SerialName("Image")
    IMAGE,
}
