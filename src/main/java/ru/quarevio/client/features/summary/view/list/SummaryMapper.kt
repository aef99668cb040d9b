/*
 * Turns a Summary into the flat, ordered row list for the summary adapter. The list starts with
 * one title row. Each block then adds its title row when the block has one, one question row per
 * content and a closing spacer. A content that has a file answer becomes a files row with tiles;
 * every other content becomes a plain question row. getIcon converts a question role into a
 * drawable for both the main icon and the file icon. The class holds no state, so one instance can
 * transform any number of summaries.
 */
package ru.quarevio.client.features.summary.view.list

import ru.quarevio.AddFileItem
import ru.quarevio.BlockTitleItem
import ru.quarevio.DefaultQuestionItem
import ru.quarevio.DocumentFileItem
import ru.quarevio.ImageAnswerItem
import ru.quarevio.QuestionWithFilesItem
import ru.quarevio.SpaceItem
import ru.quarevio.SummaryFileItem
import ru.quarevio.SummaryItem
import ru.quarevio.SummaryTitleItem
import ru.quarevio.client.R
import ru.quarevio.shared.summary.data.FileType
import ru.quarevio.shared.summary.data.QuestionRole
import ru.quarevio.shared.summary.data.Summary
import ru.quarevio.shared.summary.data.SummaryBlockAnswer

/**
 * Маппер для [Summary] в список [SummaryItem].
 */
class SummaryMapper {

    /**
     * Определяет иконку для роли вопроса.
     */
    fun getIcon(role: QuestionRole): Int? {
        // COMMENT gets no icon.
        return when (role) {
            QuestionRole.FILE -> R.drawable.ds_paperclip_17_l
            QuestionRole.PRICES -> R.drawable.ds_rouble_17_l
            // ADDRESS and GEOPLACES share the map marker, and the three date-like roles share the
            // schedule icon. Any unlisted role returns null, and the holders then hide the icon.
            QuestionRole.ADDRESS, QuestionRole.GEOPLACES -> R.drawable.ds_map_marker_17_l
            QuestionRole.DATETIME, QuestionRole.CALENDAR, QuestionRole.DATE -> R.drawable.ds_schedule_17_l
            else -> null
        }
    }

    /**
     * Трансформация результата в список элементов для адаптера.
     */
    fun transform(summary: Summary): List<SummaryItem> {
        // Rows are appended in display order, so the order of the adds below is the order on
        // screen.
        val items: MutableList<SummaryItem> = ArrayList()
        // добавляем общую информацию
        run {
            items.add(SummaryTitleItem(title = summary.title))
        }
        // Every block ends with a SpaceItem, even a block with no title and no contents.
        for (block in summary.blocks) {
            val title = block.title
            if (title != null) {
                items.add(BlockTitleItem(title))
            }

            for (content in block.contents) {
                // Only the first file answer of a content is used. Any later file answers are
                // ignored.
                val fileBlockAnswer = content.answers.firstOrNull {
                    it is SummaryBlockAnswer.FileBlockAnswer
                } as? SummaryBlockAnswer.FileBlockAnswer
                val defaultAnswers = content.answers.filterIsInstance<SummaryBlockAnswer.DefaultBlockAnswer>()
                // joinToString uses ", " as its separator, so values "A" and "B" give "A, B". A
                // content with no default answers gets an empty text.
                val text = defaultAnswers.joinToString { it.value }
                // The role comes from the first default answer that has one. Roles on later
                // answers do not affect the icon.
                val role = defaultAnswers.firstOrNull { it.questionRole != null }
                    ?.questionRole
                val icon = role?.let { getIcon(it) }
                val item: SummaryItem = if (fileBlockAnswer != null) {
                    val files = ArrayList<SummaryFileItem>()
                    // With no uploaded files the tile list stays empty, and no add tile is created
                    // either. The holder then shows its placeholder field in place of the list.
                    if (fileBlockAnswer.files.isNotEmpty()) {
                        // The add tile goes first, and only while there is room. For example, 2
                        // files with a maximum of 3 give add, file, file. 3 files with a maximum
                        // of 3 give only the three file tiles.
                        if (fileBlockAnswer.files.size < fileBlockAnswer.maxAvailableCount) {
                            files.add(AddFileItem())
                        }
                        for (f in fileBlockAnswer.files) {
                            if (f.fileType == FileType.IMAGE) {
                                files.add(ImageAnswerItem(url = f.url))
                            } else {
                                // A document with no file name gets an empty title, not null.
                                files.add(DocumentFileItem(title = f.fileName ?: ""))
                            }
                        }
                    }
                    // The mapper always sets error to false. The icon for the file part comes from
                    // the file answer's own role, not from the default answers.
                    QuestionWithFilesItem(
                        id = content.slideId,
                        label = content.title,
                        text = text,
                        icon = icon,
                        files = files,
                        secondLabel = fileBlockAnswer.placeholder,
                        secondIcon = fileBlockAnswer.questionRole?.let { getIcon(it) },
                        error = false
                    )
                } else {
                    DefaultQuestionItem(
                        id = content.slideId,
                        label = content.title,
                        text = text,
                        icon = icon,
                        error = false
                    )
                }
                items.add(item)
            }
            items.add(SpaceItem())
        }
        return items
    }
}
