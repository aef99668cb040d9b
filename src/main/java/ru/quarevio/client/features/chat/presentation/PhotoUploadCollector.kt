/*
 * Reacts to state updates for one photo upload. Both success and failure remove the upload id from
 * the presenter's set of pending uploads and then update the view. Only success sends an analytics
 * event. Any other state is ignored.
 */
package ru.quarevio.client.features.chat.presentation

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.UploadError
import ru.quarevio.UploadState
import ru.quarevio.ViewActions
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.errortracker.data.ErrorType

class PhotoUploadCollector(
    private val presenter: ChatPresenter,
    private val uploadId: String,
) : FlowCollector<UploadState> {

    override suspend fun emit(value: UploadState) {
        if (value is UploadState.Uploaded) {
            // The id is removed before the view is told, so the pending set no longer holds a
            // finished upload.
            this.presenter.photoUploadIds.remove(this.uploadId)
            ViewActions.perform(this.presenter.view, PhotoLoadedAction(this.presenter))
            // The admin event carries only the user id. The non-admin event also carries the
            // companion id, or an empty string when there is none.
            val photoUploadSuccess: ClickhouseEvent = if (this.presenter.isAdmin) ClickhouseEvent.AdminChatUploadPhotoSuccess(this.presenter.chatParams.userId) else ClickhouseEvent.PrepChatUploadPhotoSuccess(this.presenter.companionId ?: "", this.presenter.chatParams.userId)
            val analytics = this.presenter.analytics
            analytics.sendEvent(photoUploadSuccess)
        } else if (value is UploadState.Failed) {
            this.presenter.photoUploadIds.remove(this.uploadId)
            val error = value.error
            // Only a Failure of type NO_INTERNET gets the no-internet action; every other error
            // gets the generic error action.
            if (error is UploadError.Failure && error.errorType == ErrorType.NO_INTERNET) {
                ViewActions.perform(this.presenter.view, PhotoLoadedNoInternetErrorAction(this.presenter))
            } else {
                ViewActions.perform(this.presenter.view, PhotoLoadedErrorAction(this.presenter))
            }
        }
    }
}
