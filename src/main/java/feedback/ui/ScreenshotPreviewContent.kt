/*
 * Opens a screenshot pager on the dialog's current item.
 */
package feedback.ui

import androidx.compose.runtime.Composable

/**
 * The inner contents of a [ScreenshotPreviewDialog]
 */
@Composable
internal fun ScreenshotPreviewContent(dialog: ScreenshotPreviewDialog) {
    // indexOf gives -1 when currentItem is not in items.
    ScreenshotPager(
        initialPage = dialog.items.indexOf(dialog.currentItem),
        items = dialog.items,
        dismissCallback = dialog.dismissCallback
    )
}
