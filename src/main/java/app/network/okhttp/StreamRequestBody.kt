/*
 * Streams a Ktor byte channel into an OkHttp request body, calling the block for the channel only
 * when the body is written. Non-I/O failures are wrapped in StreamAdapterIOException so OkHttp
 * handles them as I/O errors.
 */
package app.network.okhttp

import io.ktor.client.engine.okhttp.StreamAdapterIOException
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class StreamRequestBody(
    private val length: Long?,
    private val block: () -> ByteReadChannel,
) : RequestBody() {
    /**
     * A null length becomes -1, meaning the length is unknown, so OkHttp sends the body chunked.
     */
    override fun contentLength(): Long = length ?: -1

    override fun contentType(): MediaType? = null

    /**
     * The channel can be read only once, so OkHttp must not write this body a second time.
     */
    override fun isOneShot(): Boolean = true

    override fun writeTo(sink: BufferedSink) {
        try {
            val byteChannel = block()
            byteChannel.toInputStream().source().use { source -> sink.writeAll(source) }
        } catch (cause: IOException) {
            throw cause
        } catch (cause: Throwable) {
            throw StreamAdapterIOException(cause)
        }
    }
}
