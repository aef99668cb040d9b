package ru.quarevio

import ru.quarevio.shared.chats.data.models.MessageAction

/** A message's action that a dialog asks to confirm. */
class MessageActionPayload(val messageId: Long, val action: MessageAction) : DialogPayload
