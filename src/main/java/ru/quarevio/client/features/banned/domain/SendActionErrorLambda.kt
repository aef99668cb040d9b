/*
 * Error callback taking a throwable and an optional chat that passes only the throwable to the
 * interactor's error handler and ignores the chat.
 */
package ru.quarevio.client.features.banned.domain

import ru.quarevio.shared.chats.data.models.Chat

/**
 * (e, chat) -> errorHandler.handleError(e)
 */
internal class SendActionErrorLambda(
    private val outer: BannedProfileInteractorImpl,
) : (Throwable, Chat?) -> Unit {

    override fun invoke(e: Throwable, chat: Chat?) {
        outer.errorHandler.handle(e)
    }
}
