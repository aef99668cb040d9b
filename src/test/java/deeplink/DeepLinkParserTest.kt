/*
 * Checks how DeepLinkParser turns a link into a page and a bundle: which query keys it keeps and
 * with what types, which links give null, and that scheme and host compare without regard to case.
 */
package deeplink

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.client.managers.deeplink.data.DeepLinkPage

@RunWith(RobolectricTestRunner::class)
class DeepLinkParserTest {
    private val parser: DeepLinkConverter = DeepLinkParser()

    @Test
    fun aChatLinkGivesItsPageAndTheDeclaredParamsOfTheirTypes() {
        val (page, bundle) = parser.convert(
            "exampleapp://site-two.example/chatForOrder?orderId=15&chatId=c7&messageId=m9&orderToken=t1&force=yes&foo=bar"
        )!!
        assertEquals(DeepLinkPage.CHAT, page)
        assertEquals("15", bundle.getString("orderId"))
        assertEquals("c7", bundle.getString("chatId"))
        assertEquals("t1", bundle.getString("orderToken"))
        // force=yes is not stored as true; the default true passed to getBoolean shows that a
        // false was stored.
        assertFalse(bundle.getBoolean("force", true))
        // An undeclared key such as foo is not copied into the bundle.
        assertFalse(bundle.containsKey("foo"))
        // The same path under https gives null, so that scheme is not accepted.
        assertNull(parser.convert("https://site-two.example/chatForOrder?orderId=15"))
    }

    @Test
    fun aBadNumberIsDroppedAndTheReviewPageGetsTheWholeLink() {
        val link = "exampleapp://site-one.example/leaveReviewForOrder?url=u&orderId=5"
        // The review page gets the whole link under originalDeeplink besides its parameters.
        assertEquals(link, parser.convert(link)!!.second.getString("originalDeeplink"))
        val album = parser.convert("exampleapp://site-one.example/album?specialistId=s&albumId=x1")!!.second
        // albumId=x1 is not a number, so the key is left out and the rest of the link still
        // parses.
        assertFalse(album.containsKey("albumId"))
    }

    @Test
    fun theSchemeAndHostMatchWithoutRegardToCase() {
        assertEquals(DeepLinkPage.MAIN, parser.convert("EXAMPLEAPP://Site-Three.example/main")?.first)
    }
}
