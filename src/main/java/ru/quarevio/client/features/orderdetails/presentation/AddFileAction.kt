/*
 * View action that opens a picker for adding files to the given files block, passing allowMultiple
 * to whichever picker is chosen.
 */
package ru.quarevio.client.features.orderdetails.presentation

import ru.quarevio.OrderDetailsView
import ru.quarevio.client.repositories.orders.data.details.OrderDetailBlock
import ru.quarevio.client.repositories.orders.data.details.OrderFileType

internal class AddFileAction(
    private val fileBlock: OrderDetailBlock.FilesBlock,
    private val allowMultiple: Boolean
) : Function1<OrderDetailsView, Unit> {
    override fun invoke(view: OrderDetailsView) {
        // DOCUMENT anywhere in the block's types selects the document picker, and only that picker
        // receives allowedFormats.
        if (fileBlock.fileTypes.contains(OrderFileType.DOCUMENT)) {
            view.showDocumentPicker(fileBlock.allowedFormats, allowMultiple)
        } else {
            view.showFilePicker(allowMultiple)
        }
    }
}
