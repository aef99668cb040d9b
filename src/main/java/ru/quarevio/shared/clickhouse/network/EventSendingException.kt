/*
 * The message uses the server's error text, or a fallback, plus the events' list text.
 */
package ru.quarevio.shared.clickhouse.network

import ru.quarevio.shared.clickhouse.data.Event

class EventSendingException(errorText: String?, events: List<Event>) :
    Exception("${errorText ?: "Events sending failed without error text"}, Events: $events")
