package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

/** A document of a summary question, or of the order details (with its id and upload state). */
data class DocumentFileItem(
    val title: String,
    val id: Long = -1L,
    val isLoading: Boolean = false,
    val fileName: String? = null,
    val hasError: Boolean = false,
) : SummaryFileItem(SummaryFilesType.FILE) {
    constructor(id: Long, title: String, isLoading: Boolean, fileName: String?, hasError: Boolean) :
        this(title, id, isLoading, fileName, hasError)
}
