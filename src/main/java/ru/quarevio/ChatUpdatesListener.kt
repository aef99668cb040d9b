package ru.quarevio

/** Told of changes inside one of an order's chats and of its file transfers. */
interface ChatUpdatesListener {
    fun onChatUpdated(messengerId: String, info: ChatUpdate)
    fun onFilesSent(url: String, permanentIds: List<String>, totalFilesCount: Int)
    fun onFileProgress(chatId: String, transferredSizeBytes: Long)
}
