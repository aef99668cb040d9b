/*
 * A summary list row that holds only a title and also serves as an order details row.
 */
package ru.quarevio

import androidx.annotation.DrawableRes
import ru.quarevio.client.features.summary.view.files.items.SummaryFilesType
import ru.quarevio.client.features.summary.view.list.items.SummaryItemType

data class SummaryTitleItem(val title: String) : SummaryItem(SummaryItemType.TITLE), OrderDetailsListItem
