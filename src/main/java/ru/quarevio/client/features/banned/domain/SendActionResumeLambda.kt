/*
 * Success callback that resumes a suspended coroutine with Unit once a chat arrives, ignoring the
 * chat itself.
 */
package ru.quarevio.client.features.banned.domain

import kotlin.coroutines.Continuation
import ru.quarevio.shared.chats.data.models.Chat

/**
 * (chat) -> Unit, resumes the continuation with Unit
 */
internal class SendActionResumeLambda(
    private val continuation: Continuation<Unit>
) : (Chat) -> Unit {

    override fun invoke(chat: Chat) {
        continuation.resumeWith(Result.success(Unit))
    }
}
