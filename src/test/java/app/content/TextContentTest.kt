/*
 * Checks that TextContent's length counts encoded bytes: the 6 for plain text means é took two
 * bytes, while ISO-8859-1 stores it as the single byte 0xE9.
 */
package app.content

import io.ktor.http.ContentType
import io.ktor.http.withCharset
import org.junit.Assert.assertEquals
import org.junit.Test

class TextContentTest {
    @Test
    fun theLengthCountsBytesInTheContentTypesCharset() {
        assertEquals(6L, TextContent("cafés", ContentType.Text.Plain).contentLength)
        val latin1 = TextContent("cafés", ContentType.Text.Plain.withCharset(Charsets.ISO_8859_1))
        assertEquals(5L, latin1.contentLength)
        assertEquals(0xE9.toByte(), latin1.bytes[3])
    }
}
