/*
 * Watches the WorkManager infos of one upload chain and writes the outcome into the shared state
 * flow: Failed when any work in the list failed, Uploaded once the send work has succeeded.
 */
package ru.quarevio

import android.net.Uri
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.MutableStateFlow
import ru.quarevio.shared.errortracker.data.ErrorType

/** Turns the account photo's prepare-send-cleanup chain into the upload's states. */
class AccountPhotoObserver(
    uploader: FileUploader,
    workId: String,
    private val state: MutableStateFlow<UploadState>,
) : Observer<List<WorkInfo>> {

    override fun onChanged(value: List<WorkInfo>) {
        // Without a work tagged as the send worker the whole list is ignored, so updates before
        // that work exists change nothing.
        val send = value.firstOrNull { SEND_TAG in it.tags } ?: return
        val failed = value.firstOrNull { it.state == WorkInfo.State.FAILED }
        // The source uri comes from the send work's output, else from the failed work's output,
        // else an empty string.
        val source = Uri.parse(send.outputData.getString("arg_source_image_uri") ?: failed?.outputData?.getString("arg_source_image_uri") ?: "")
        when {
            // Failure wins: a failed work sets Failed even if the send work succeeded.
            failed != null -> state.value = UploadState.Failed(
                source,
                failed.outputData.getString("arg_error_type")?.let {
                    // With an error type the error is a Document with its message, or an empty
                    // one; without a type it is an Image error whose message may be null.
                    UploadError.Document(failed.outputData.getString("arg_error_message").orEmpty(), ErrorType.fromName(it))
                } ?: UploadError.Image(failed.outputData.getString("arg_error_message")),
            )
            // Skipped while Uploaded is already set, so later callbacks do not replace it.
            send.state == WorkInfo.State.SUCCEEDED && state.value !is UploadState.Uploaded ->
                state.value = UploadState.Uploaded(source, -1, send.outputData.getString("arg_result_file_uri").orEmpty())
        }
    }

    private companion object {
        const val SEND_TAG = "ru.quarevio.client.services.documentsupload.workers.AccountPhotoSendWorker"
    }
}
