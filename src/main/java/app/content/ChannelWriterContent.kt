package app.content

import io.ktor.http.Headers
import io.ktor.http.ContentType
import io.ktor.utils.io.ByteWriteChannel

/**
 * Implementation of [OutgoingContent.WriteChannelContent], will invoke the given suspending function [body] when writing to a channel.
 * @property body will be invoked when writing to a channel.
 * @property contentType represents a Content-Type header value.
 * @property headers is the headers of the content.
 * @property contentLength represents a Content-Length header value.
 */
public class ChannelWriterContent(
    private val body: suspend (ByteWriteChannel) -> Unit,
    override val contentType: ContentType?,
    override val headers: Headers? = null,
    override val contentLength: Long? = null
) : OutgoingContent.WriteChannelContent() {
    /**
     * Each call runs [body] again on the given channel. Nothing is cached, so writing twice runs
     * the producer twice.
     */
    override suspend fun writeTo(channel: ByteWriteChannel) {
        body(channel)
    }
}
