/*
 * Adapts any outgoing body to a readable channel whose reads report progress to a listener, while
 * the wrapped content still supplies all metadata.
 */
package network.streaming

import app.content.OutgoingContent
import app.content.OutgoingContent.ByteArrayContent
import app.content.OutgoingContent.NoContent
import app.content.OutgoingContent.ReadChannelContent
import app.content.OutgoingContent.WriteChannelContent
import http.Attributes
import io.ktor.http.Headers
import http.ContentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import progress.ProgressListener
import progress.observable

/**
 * Представляет любую реализацию [OutgoingContent] как [ReadChannelContent].
 *
 * Длина, тип, атрибуты и заголовки берутся из [delegate], а канал тела при чтении
 * оборачивается через `observable` с [listener].
 */
class StreamingBodyChannel(private val delegate: OutgoingContent, private val callContext: CoroutineContext, private val listener: ProgressListener) : ReadChannelContent() {

    /**
     * The source channel is built once, at construction. For WriteChannelContent, a writer
     * coroutine starts right away in GlobalScope on callContext and fills a channel with
     * autoFlush, so bytes reach the reader as they are written.
     */
    private val channel: ByteReadChannel = when (delegate) {
        is ByteArrayContent -> ByteReadChannel(delegate.bytes())
        is NoContent -> ByteReadChannel.Empty
        is ReadChannelContent -> delegate.readFrom()
        is WriteChannelContent -> {
            GlobalScope.writer(callContext, autoFlush = true) {
                delegate.writeTo(this.channel)
            }.channel
        }
    }

    override val contentLength: Long? get() = delegate.contentLength
    override val contentType: ContentType get() = delegate.contentType
    override val attributes: Attributes get() = delegate.attributes
    override val headers: Headers get() = delegate.headers

    /**
     * Progress uses contentLength as the total, which stays null when the delegate gives no
     * length.
     */
    override fun readFrom(): ByteReadChannel = channel.observable(callContext, this.contentLength, listener)
}
