/*
 * Fixed view-type ids for summary rows, kept apart from the 90–92 ids of the file tiles.
 */
package ru.quarevio.client.features.summary.view.list.items

/**
 * Типы элементов адаптера результата.
 */
enum class SummaryItemType(val viewType: Int) {
    SPACE(889),
    TITLE(890),
    BLOCK_TITLE(891),
    DEFAULT_QUESTION(892),
    QUESTION_WITH_FILES(893),
    ERROR_HINT(894);

    companion object
}
