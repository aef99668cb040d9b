package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

/** A row of the order summary before publishing. */
sealed class SummaryItem(val type: SummaryItemType)
