package ru.quarevio

import ru.quarevio.shared.chats.data.models.MessageAction

/** Turns a message's formatted text (HTML-like `<a>` links) into plain text and its actions. */
class ChatMessageMapper(val messageTextFormatter: MessageTextFormatter = MessageTextFormatter()) {

    class Result(val text: String, val actions: List<MessageAction>, val remaining: List<MessageAction>)
}
