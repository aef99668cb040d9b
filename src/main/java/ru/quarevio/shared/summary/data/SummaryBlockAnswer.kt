/*
 * Models a summary answer as a sealed, serializable choice between a plain text value and a list
 * of files with a count limit.
 */
package ru.quarevio.shared.summary.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class SummaryBlockAnswer {
    abstract val questionRole: QuestionRole?
    abstract val type: BlockAnswerType

    @Serializable
    @SerialName("DefaultBlockAnswer")
    class DefaultBlockAnswer(
        val value: String,
        override val questionRole: QuestionRole?,
        override val type: BlockAnswerType
    ) : SummaryBlockAnswer()

    @Serializable
    @SerialName("FileBlockAnswer")
    data class FileBlockAnswer(
        val files: List<AnswerFile>,
        val placeholder: String,
        val maxAvailableCount: Int,
        override val questionRole: QuestionRole?,
        override val type: BlockAnswerType
    ) : SummaryBlockAnswer()
}
