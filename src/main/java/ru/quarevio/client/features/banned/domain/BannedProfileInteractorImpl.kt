package ru.quarevio.client.features.banned.domain

import kotlin.coroutines.suspendCoroutine
import ru.quarevio.BannedProfileInfo
import ru.quarevio.BannedProfileRepository
import ru.quarevio.OrderChatsRepository
import ru.quarevio.ErrorHandler

/**
 * The order's banned specialists from its chats: a specialist the client had chosen must be refused
 * ([REFUSE_ACTION], the chat action that takes the specialist off the order) before another is chosen.
 */
class BannedProfileInteractorImpl(
    private val chats: OrderChatsRepository,
    private val orderId: Long,
    val errorHandler: ErrorHandler,
) : BannedProfileRepository {

    override fun getBannedInfo(profileId: String): BannedProfileInfo? {
        val chat = chats.getActiveChats(orderId.toString()).firstOrNull { it.findUserByType()?.profile?.id == profileId }
            ?: return null
        if (chat.findUserByType()?.profile?.isBanned != true) return null
        val needsConfirmation = chat.chatEnrich?.actions.orEmpty().any { it.actionId == REFUSE_ACTION }
        return BannedProfileInfo(chat.id, profileId, needsConfirmation)
    }

    override suspend fun confirmPrep(id: String) = suspendCoroutine { continuation ->
        chats.sendChatAction(id, REFUSE_ACTION, SendActionResumeLambda(continuation), SendActionErrorLambda(this))
    }

    private companion object {
        const val REFUSE_ACTION = "msngr_p_snyat"
    }
}
