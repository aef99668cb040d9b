package ru.quarevio.client.features.chat.presentation

/**
 * Subscribe to upload state flow.
 *
 * If the current upload completed successfully, then perform: remove the element from the array of uploads,
 * notify the view, track the photo upload success event.
 *
 * If the upload failed to load, then perform remove the element from the array of uploads and show an error.
 *
 * @param uploadId upload id
 */
suspend fun ChatPresenter.collectPhotoUploadState(uploadId: String) {
    // A null flow means nothing is collected and the call returns at once; otherwise it suspends
    // until the flow completes.
    chatRepository.getPhotoUploadFlow(uploadId)?.collect(PhotoUploadCollector(this, uploadId))
}
