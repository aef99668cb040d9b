package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

/** A question with its answer; [error] marks a question that publishing refused. */
data class DefaultQuestionItem(
    val id: Int,
    val label: String,
    val text: String,
    @DrawableRes val icon: Int?,
    val error: Boolean,
) : SummaryItem(SummaryItemType.DEFAULT_QUESTION)
