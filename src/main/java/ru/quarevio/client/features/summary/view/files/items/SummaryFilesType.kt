package ru.quarevio.client.features.summary.view.files.items

/**
 * Типы элементов адаптера файлов внутри главного экрана с резюме задания.
 */
enum class SummaryFilesType(val viewType: Int) {
    /**
     * The three view type values must stay distinct from one another, because each selects its own
     * kind of file cell.
     */
    ADD(90),
    PHOTO(91),
    FILE(92);

    companion object
}
