/*
 * One file attached to an answer, matching the files selection of the summary query.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.Serializable

@Serializable
class AnswerFile(
    val url: String,
    val previewUrl: String?,
    val comment: String?,
    val type: String,
    val fileId: Int?,
    val fileType: FileType,
    val fileName: String?
)
