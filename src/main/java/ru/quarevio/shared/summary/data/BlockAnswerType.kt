/*
 * Answer kinds, read from the JSON strings "Default" and "File", not the constant names.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BlockAnswerType {
    @SerialName("Default")
    DEFAULT,

    @SerialName("File")
    FILE,
}
