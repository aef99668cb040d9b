/*
 * Describes a summary row for a question with attached files: two labelled lines with optional
 * icons, the file items and an error flag. Its type is always QUESTION_WITH_FILES.
 */
package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

data class QuestionWithFilesItem(
    val id: Int,
    val label: String,
    val text: String,
    @DrawableRes val icon: Int?,
    val files: List<SummaryFileItem>,
    val secondLabel: String,
    @DrawableRes val secondIcon: Int?,
    val error: Boolean,
) : SummaryItem(SummaryItemType.QUESTION_WITH_FILES)
