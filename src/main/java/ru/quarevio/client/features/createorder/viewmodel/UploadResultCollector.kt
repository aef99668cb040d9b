/*
 * Each upload state becomes an analytics event for the matching wizard file, tagged with the order
 * id as the source id. Success and Error states are matched by comparing each file's url with the
 * state's url string. States matching no file, and all other state kinds, produce no event.
 */
package ru.quarevio.client.features.createorder.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.UploadState
import ru.quarevio.android.wizard.api.objects.WizardFile
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

// Reports upload results of the order's wizard files to Clickhouse.
internal class UploadResultCollector(
    private val files: Set<WizardFile>,
    private val viewModel: CreateOrderViewModel,
    private val orderId: Long,
) : FlowCollector<UploadState> {

    override suspend fun emit(value: UploadState) {
        when (value) {
            is UploadState.Success -> {
                // A success url that matches no wizard file returns early, so nothing is tracked.
                // If several files share a url, find takes the first one in set iteration order.
                val fileType = files.find { it.url == value.url.toString() }?.fileType ?: return
                viewModel.clickhouseTracker.track(
                    ClickhouseEvent.WizardUploadFileSuccess(
                        sourceId = orderId.toString(),
                        fileType = viewModel.clickhouseFileType(fileType),
                    ),
                )
            }

            is UploadState.Error -> {
                // The error type is converted to its Clickhouse form, and the subtype is taken
                // from the same error object.
                val fileType = files.find { it.url == value.fileUrl.toString() }?.fileType ?: return
                viewModel.clickhouseTracker.track(
                    ClickhouseEvent.WizardUploadFileError(
                        clickhouseErrorType = value.error.errorType().toClickhouseErrorType(),
                        clickhouseErrorSubtype = value.error.subtype(),
                        sourceId = orderId.toString(),
                        fileType = viewModel.clickhouseFileType(fileType),
                    ),
                )
            }

            else -> Unit
        }
    }
}
