package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

/** The message publishing gave for the question [id], shown under it. */
data class ValidationItem(val id: Int, val message: String) : SummaryItem(SummaryItemType.ERROR_HINT)
