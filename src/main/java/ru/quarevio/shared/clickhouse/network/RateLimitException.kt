/*
 * EventSender throws this for status 429, wrapping the client error's message.
 */
package ru.quarevio.shared.clickhouse.network

class RateLimitException(message: String) : Exception("Rate limit error $message")
