/*
 * Maps WorkManager updates for the photo upload onto the shared upload state. It only writes the
 * state on the two finished outcomes.
 */
package ru.quarevio

import android.net.Uri
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import kotlinx.coroutines.flow.MutableStateFlow
import ru.quarevio.shared.errortracker.data.ErrorType

/** Turns the chat photo's send work into the upload's states. */
class MessengerPhotoObserver(
    uploader: FileUploader,
    workId: String,
    private val state: MutableStateFlow<UploadState>,
) : Observer<WorkInfo?> {

    /**
     * A null update and any unfinished state leave the state as it was. A SUCCEEDED work whose
     * output lacks the success flag still counts as failed, as a server error. A missing source
     * URI parses to an empty Uri.
     */
    override fun onChanged(value: WorkInfo?) {
        val info = value ?: return
        val source = Uri.parse(info.outputData.getString("arg_source_image_uri").orEmpty())
        val message = info.outputData.getString("arg_error_message").orEmpty()
        when (info.state) {
            WorkInfo.State.SUCCEEDED -> state.value =
                if (info.outputData.getBoolean("arg_result_upload_success_state", false)) UploadState.Done
                else UploadState.Failed(source, UploadError.Document(message, ErrorType.SERVER_ERROR))
            WorkInfo.State.FAILED -> state.value =
                UploadState.Failed(source, UploadError.Document(message, ErrorType.fromName(info.outputData.getString("arg_error_type").orEmpty())))
            else -> Unit
        }
    }
}
