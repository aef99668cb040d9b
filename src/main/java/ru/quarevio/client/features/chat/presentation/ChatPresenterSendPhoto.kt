/*
 * For each photo uri, turns on photo loading, redraws the message list and starts an upload, then
 * collects that upload's state in its own coroutine.
 */
package ru.quarevio.client.features.chat.presentation

import ru.quarevio.CoroutineLauncher
import ru.quarevio.ViewActions

private suspend fun ChatPresenter.sendPhoto(
    urls: List<String>,
) {
    // An empty list uploads nothing and leaves the view untouched.
    urls.forEach { uri ->
        shouldShowPhotoLoading = true
        val chatItems = buildChatItems(messages)
        ViewActions.withView(view) {
            setProgressVisible(false)
            setMessages(chatItems)
            setScrollButtonVisible(true)
        }
        // Each uri is uploaded on its own, so three uris give three upload ids, three collectors
        // and three list redraws.
        val photoUploadId = chatRepository.uploadPhoto(chatId = chatParams.chatId, url = uri)
        // The presenter itself is the coroutine scope for the upload state collection
        CoroutineLauncher.launch(this) {
            this@sendPhoto.collectPhotoUploadState(photoUploadId)
        }
        photoUploadIds.add(photoUploadId)
    }
}
