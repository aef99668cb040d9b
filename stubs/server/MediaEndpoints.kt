// Backend stand-in for the addresses that other replies hand out: an order's and a chat's stored files, a recommended preset's page, the preset payment page
// (nothing is paid here: the page says so and takes no payment), a done order's review page, and plain images for avatars, suggestion icons and specialists' photos.
package server

import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** A reply's body and its content type. */
class MediaReply(val status: Int, val type: String, val bytes: ByteArray)

internal fun media(path: String, state: BackendState, files: FilesEndpoint): MediaReply? {
    Regex("/orders/(\\d+)/files/(\\d+)").matchEntire(path)?.let { match ->
        val (orderId, fileId) = match.destructured
        val file = files.files[fileId.toInt()]?.takeIf { it.orderId == orderId.toLong() }
            ?: return MediaReply(404, "text/plain", "No file $fileId of order $orderId".encodeToByteArray())
        return MediaReply(200, "application/octet-stream", file.bytes)
    }
    Regex("/chats/([^/]+)/files/(\\d+)").matchEntire(path)?.let { match ->
        val (chatId, fileId) = match.destructured
        val file = files.files[fileId.toInt()]?.takeIf { it.chatId == chatId }
            ?: return MediaReply(404, "text/plain", "No file $fileId of chat $chatId".encodeToByteArray())
        return MediaReply(200, "image/png", file.bytes)
    }
    Regex("/pay/preset-(\\d+)").matchEntire(path)?.let { match ->
        val offer = state.presets.offers[match.groupValues[1].toLong()]
            ?: return MediaReply(404, "text/plain", "No preset offer".encodeToByteArray())
        val text = "<html><body><p>${offer.title}: ${offer.price} ${offer.currency}</p><p>" +
            (if (offer.paid) "Paid" else "Not paid: payments can't be made here") + "</p></body></html>"
        return MediaReply(200, "text/html; charset=utf-8", text.encodeToByteArray())
    }
    Regex("/presets/(\\d+)").matchEntire(path)?.let { match ->
        val title = state.data.mainBlocks.presets[match.groupValues[1].toLong()]
            ?: return MediaReply(404, "text/plain", "No preset".encodeToByteArray())
        return MediaReply(200, "text/html; charset=utf-8", "<html><body><p>$title</p></body></html>".encodeToByteArray())
    }
    Regex("/reviews/(\\d+)").matchEntire(path)?.let { match ->
        val order = state.data.orders.orders[match.groupValues[1].toLong()]?.takeIf { it.status == ORDER_DONE }
            ?: return MediaReply(404, "text/plain", "No done order to review".encodeToByteArray())
        val text = "<html><body><p>Review of the order: ${order.description}</p><p>How did the specialist do?</p></body></html>"
        return MediaReply(200, "text/html; charset=utf-8", text.encodeToByteArray())
    }
    if (path.startsWith("/avatars/") || path.startsWith("/icons/") || path.startsWith("/photos/")) return MediaReply(200, "image/png", plainImage)
    return null
}

/** One solid grey square. */
internal val plainImage: ByteArray by lazy {
    val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until 32) for (y in 0 until 32) image.setRGB(x, y, 0x9E9E9E)
    ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}
