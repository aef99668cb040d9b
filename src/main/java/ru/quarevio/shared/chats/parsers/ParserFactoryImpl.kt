/*
 * Builds the parsers that turn chat server replies into typed results, choosing one by the request
 * object, by an event-type string or by a request-event subtype. Shared helpers for dates, parser
 * utilities, messages, chats and errors are built lazily, at most once per factory, and are reused
 * by every parser that needs them. The other parsers are created fresh on each call. Unknown
 * request objects or event strings throw instead of returning a fallback parser.
 */
package ru.quarevio.shared.chats.parsers

import ru.quarevio.AuthRequestParser
import ru.quarevio.ChatEvent
import ru.quarevio.ChatEvent2
import ru.quarevio.ChatEventParser
import ru.quarevio.ChatParserImpl
import ru.quarevio.ChatRequest
import ru.quarevio.ChatRequestEvent
import ru.quarevio.ChatRequestEventParser
import ru.quarevio.ChatResponse
import ru.quarevio.ChatNotifyParser
import ru.quarevio.ChatRemovedParser
import ru.quarevio.ChatSettings
import ru.quarevio.ChatWasReadParser
import ru.quarevio.DateParser
import ru.quarevio.ErrorParser
import ru.quarevio.ErrorReporter
import ru.quarevio.ErrorsParser
import ru.quarevio.EventType
import ru.quarevio.GetChatsParser
import ru.quarevio.GetMessagesParser
import ru.quarevio.JoinParser
import ru.quarevio.LeaveParser
import ru.quarevio.MessageEventParser
import ru.quarevio.MessageParserImpl
import ru.quarevio.NewMessageParser
import ru.quarevio.ParserRegistry
import ru.quarevio.ParserUtils
import ru.quarevio.ParserUtilsDefaults
import ru.quarevio.PingParser
import ru.quarevio.ReadMessageParser
import ru.quarevio.RemovedEventParser
import ru.quarevio.ResponseError2
import ru.quarevio.SendMessageParser
import ru.quarevio.StatusParser
import ru.quarevio.TypingParser
import ru.quarevio.UnsubscribeRequestParser
import ru.quarevio.UserEventParser
import ru.quarevio.UserStatusParser
import ru.quarevio.shared.chats.data.events.requests.AuthRequestEvent
import ru.quarevio.shared.chats.data.events.requests.UnsubscribeRequestEvent

class ParserFactoryImpl(
    private val settings: ChatSettings,
    private val logger: ErrorReporter,
) : ParserRegistry {

    /**
     * Lazy properties let the initializers refer to one another in any order: messageParser reads
     * parserUtils, which is declared later, but nothing is built until the first value access
     * after construction.
     */
    private val dateParser = lazy { DateParser(logger) }
    /**
     * Any first access builds the needed chain: messageParser triggers parserUtils and dateParser,
     * and later chatParser calls reuse those same instances.
     */
    private val messageParser = lazy {
        MessageParserImpl(settings, parserUtils.value, dateParser.value)
    }
    private val chatParser = lazy {
        ChatParserImpl(parserUtils.value, messageParser.value)
    }
    /**
     * Wraps the shared dateParser, so date handling in parser utilities matches the date handling
     * in UserStatusParser.
     */
    private val parserUtils = lazy { ParserUtils(dateParser.value, ParserUtilsDefaults.instance) }
    private val errorsParser = lazy { ErrorsParser() }

    /**
     * Checks branches top to bottom and returns the first type match; each call creates a new
     * parser, while GetChats and SendMessage share chatParser and GetMessages and ReadMessage
     * share messageParser.
     */
    override fun requestParser(event: EventType): ErrorParser<ChatResponse> {
        // A request of any other class throws IllegalStateException whose message names its
        // runtime class.
        return when (event) {
            is AuthRequestEvent -> AuthRequestParser()
            is ChatRequestEvent -> ChatRequestEventParser()
            is ChatRequest.GetChats -> GetChatsParser(chatParser.value)
            is ChatRequest.GetMessages -> GetMessagesParser(messageParser.value)
            is ChatRequest.SendMessage -> SendMessageParser(chatParser.value)
            is ChatRequest.ReadMessage -> ReadMessageParser(messageParser.value)
            is ChatRequest.Typing -> TypingParser()
            is ChatRequest.Ping -> PingParser()
            is ChatRequest.Leave -> LeaveParser()
            is ChatRequest.Join -> JoinParser()
            is ChatRequest.Status -> StatusParser()
            is UnsubscribeRequestEvent -> UnsubscribeRequestParser()

            else -> error("Unknown request event type = ${event::class}")
        }
    }

    /**
     * The match is exact and case-sensitive: "MSG_CHAT_NOTIFY" gives a new ChatNotifyParser, while
     * "msg_chat_notify" throws IllegalStateException.
     */
    override fun eventParser(type: String): ErrorParser<ChatEvent> {
        return when (type) {
            "MSG_CHAT_REMOVED" -> ChatRemovedParser()
            "MSG_CHAT_NOTIFY" -> ChatNotifyParser()
            "MSG_CHAT_WAS_READ" -> ChatWasReadParser()
            "MSG_USER_STATUS_CHANGED" -> UserStatusParser(dateParser.value)

            else -> error("Unknown event type = $type")
        }
    }

    /**
     * Unlike the other parser methods, this returns the same ErrorsParser instance on every call.
     */
    override fun errorParser(): ErrorParser<ResponseError2> {
        return errorsParser.value
    }

    /**
     * This when has no else branch, so it compiles only while the five listed subtypes cover every
     * ChatRequestEvent; eventType is passed through unchanged to each parser.
     */
    override fun chatEventParser(eventType: String, requestEvent: ChatRequestEvent): ErrorParser<ChatEvent2> {
        return when (requestEvent) {
            is ChatRequestEvent.NewMessage -> NewMessageParser(eventType, chatParser.value)
            is ChatRequestEvent.Message -> MessageEventParser(eventType, chatParser.value)
            is ChatRequestEvent.Chat -> ChatEventParser(eventType)
            is ChatRequestEvent.User -> UserEventParser(eventType, messageParser.value)
            is ChatRequestEvent.Removed -> RemovedEventParser(eventType)
        }
    }
}
