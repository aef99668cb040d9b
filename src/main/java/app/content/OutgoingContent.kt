package app.content

import io.ktor.util.Attributes
import io.ktor.http.Headers
import io.ktor.http.ContentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/**
 * Represents a content to be sent.
 *
 * The following content types are available:
 * - [ByteArrayContent]: a fixed-size array of bytes.
 * - [ReadChannelContent]: a read channel to be sent (could be streaming)
 * - [WriteChannelContent]: a write channel producer (could be streaming)
 * - [NoContent]: no body is present
 */

public abstract class OutgoingContent private constructor() {
    /**
     * Optional Content-Type for the message body.
     */
    public open val contentType: ContentType? get() = null

    /**
     * Optional Content-Length header value.
     */
    public abstract val contentLength: Long?

    /**
     * Additional headers for this body, none by default.
     */
    public open val headers: Headers? get() = null

    /**
     * Attributes of this content.
     */
    public open val attributes: Attributes get() = Attributes()

    /**
     * Represents a content to be *sent* with a specific ByteArray [bytes] and an optional [contentType] and [contentLength].
     */
    public abstract class ByteArrayContent : OutgoingContent() {
        // Holds the whole body as one array. Only these nested kinds can extend OutgoingContent,
        // because its constructor is private.
        public abstract val bytes: ByteArray
    }

    /**
     * Represents a content to be *sent* by writing it to a channel, with an optional [contentType] and [contentLength].
     */
    public abstract class WriteChannelContent : OutgoingContent() {
        /**
         * Writes the body into [channel]. Streaming bodies may leave [contentLength] null when the
         * size is not known in advance.
         */
        public abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    /**
     * Represents a content to be *sent* from a [readChannel], with an optional [contentType] and [contentLength].
     */
    public abstract class ReadChannelContent : OutgoingContent() {
        /**
         * The body is taken from this channel when sent, with an optional length.
         */
        public abstract val readChannel: ByteReadChannel
    }

    /**
     * Represents a content with absent body to be *sent*.
     */
    public abstract class NoContent : OutgoingContent()
}
