/*
 * Runs a target's action behaviours in order for one order, carrying the current chat id from step
 * to step. performAction handles the empty and null-orderId cases. performActionStep then consumes
 * one shared iterator recursively: CHAT joins a chat through a network command, MSNGR sends an
 * action to the current chat, and NAVIGATION ends the run with an ActionResult of the chat id and
 * a flag.
 */
package ru.quarevio.client.domain.usecases.profile

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.quarevio.ActionResult
import ru.quarevio.ActionTarget
import ru.quarevio.OrderChatsRepository
import ru.quarevio.CommandExecutor
import ru.quarevio.client.networking.commands.graphql.JoinProfileToChatCommand
import ru.quarevio.client.repositories.profiles.data.profileactions.ActionBehaviour

/**
 * Performs the actions of a profile one after another
 */
class PerformProfileActionUseCase(
    private val chatRepository: OrderChatsRepository,
    private val commandExecutor: CommandExecutor,
) {

    /**
     * Executes the join command and returns its data as the new chat id; the passed chatId may be
     * null.
     */
    private suspend fun joinProfileToChat(profileId: String, chatId: String?, orderId: Long): String? {
        val command = JoinProfileToChatCommand(profileId, chatId, orderId)
        return commandExecutor.execute(command).data
    }

    suspend fun performAction(target: ActionTarget, profileId: String, orderId: Long?): ActionResult {
        // With no actions, the target's chat id is returned, and the flag is true only when that
        // id is non-null; a null orderId is allowed here.
        return if (target.actions.isEmpty()) {
            ActionResult(target.chatId, target.chatId != null)
        } else {
            // Any non-empty action list requires an orderId; the throw also smart-casts orderId to
            // Long below.
            orderId ?: throw IllegalArgumentException(
                "Perform action with orderId null. Profile $profileId"
            )
            // A single iterator is shared by every recursive step, so each step consumes exactly
            // one behaviour in order.
            val actions = target.actions.iterator()
            performActionStep(actions, profileId, target.chatId, orderId)
        }
    }

    private suspend fun performActionStep(
        actions: Iterator<ActionBehaviour>,
        profileId: String,
        chatId: String?,
        orderId: Long,
    ): ActionResult {
        return if (actions.hasNext()) {
            val behaviour = actions.next()
            // CHAT: join the profile to a chat, MSNGR: send the action to the chat, NAVIGATION: respond
            when (behaviour.type) {
                ActionBehaviour.ActionBehaviourType.CHAT -> {
                    // This step's label is passed as the chat id, and the returned id, possibly
                    // null, replaces the current one.
                    val id = joinProfileToChat(profileId, behaviour.label, orderId)
                    performActionStep(actions, profileId, id, orderId)
                }
                ActionBehaviour.ActionBehaviourType.MSNGR -> {
                    // Bridges the callback API to suspension: success resumes with the unchanged
                    // chat id, and the error callback throws its exception here. A null chat id
                    // fails with IllegalStateException without calling the repository.
                    val id = suspendCoroutine<String?> { continuation ->
                        chatId?.let {
                            chatRepository.sendChatAction(
                                chatId = chatId,
                                actionId = behaviour.label.orEmpty(),
                                onSuccess = {
                                    continuation.resume(chatId)
                                },
                                onError = { exception, _ ->
                                    continuation.resumeWithException(exception)
                                }
                            )
                        } ?: continuation.resumeWithException(
                            IllegalStateException("Chat id is null for msngr action")
                        )
                    }
                    performActionStep(actions, profileId, id, orderId)
                }
                // Later behaviours are left unconsumed.
                ActionBehaviour.ActionBehaviourType.NAVIGATION -> ActionResult(chatId, true)
            }
        } else {
            // For example, [CHAT, MSNGR] with no NAVIGATION ends here with the joined chat id and
            // false.
            ActionResult(chatId, false)
        }
    }
}
