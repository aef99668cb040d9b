/*
 * Turns a string into a fixed byte body once, at construction. The charset comes from the content
 * type, or UTF-8 when it names none, and the length is taken from the encoded bytes.
 */
package app.content

import io.ktor.utils.io.charsets.encodeToByteArray
import io.ktor.http.Headers
import io.ktor.http.ContentType
import io.ktor.http.charset
import kotlin.text.Charsets

internal class TextContent(
    val text: String,
    override val contentType: ContentType,
    override val headers: Headers? = null
) : OutgoingContent.ByteArrayContent() {
    override val bytes: ByteArray

    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
    /**
     * Counts bytes, not characters: "é" encoded in UTF-8 gives 2.
     */
    override val contentLength: Long
        get() = bytes.size.toLong()

    init {
        val contentCharset = contentType.charset() ?: Charsets.UTF_8

        bytes = when {
            contentCharset == Charsets.UTF_8 -> text.encodeToByteArray()
            else -> contentCharset.newEncoder().encodeToByteArray(text, 0, text.length)
        }
    }
}
