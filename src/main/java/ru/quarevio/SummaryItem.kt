package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

/** A row of the order summary before publishing. */
sealed class SummaryItem(val type: SummaryItemType)

data class SummaryTitleItem(val title: String) : SummaryItem(SummaryItemType.TITLE)

data class BlockTitleItem(val title: String) : SummaryItem(SummaryItemType.BLOCK_TITLE)

/** A question with its answer; [error] marks a question that publishing refused. */
data class DefaultQuestionItem(
    val id: Int,
    val label: String,
    val text: String,
    @DrawableRes val icon: Int?,
    val error: Boolean,
) : SummaryItem(SummaryItemType.DEFAULT_QUESTION)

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

/** The message publishing gave for the question [id], shown under it. */
data class ValidationItem(val id: Int, val message: String) : SummaryItem(SummaryItemType.ERROR_HINT)

class SpaceItem : SummaryItem(SummaryItemType.SPACE)

/** A cell of a question's file row. */
sealed class SummaryFileItem(val type: SummaryFilesType)

class AddFileItem : SummaryFileItem(SummaryFilesType.ADD)

data class ImageAnswerItem(val url: String) : SummaryFileItem(SummaryFilesType.PHOTO)

data class DocumentFileItem(val title: String) : SummaryFileItem(SummaryFilesType.FILE)
