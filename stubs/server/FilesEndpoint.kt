// Backend stand-in for the file storage: POST /files/upload?orderId=&wizardSessionId=&fileType=&name=
// (or chatId=, or kind=account) with the file's bytes as the body. It keeps the file, adds it to its
// order (which must exist), or posts it to its chat as the order's client's message, and answers {id, uri}; an
// empty body, an unknown file type or order is refused with {error}.
package server

import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

const val FILES_PATH = "/files/upload"

class StoredFile(val id: Int, val name: String, val type: String, val bytes: ByteArray, val orderId: Long?, val chatId: String?, val wizardSessionId: String?)

class FilesEndpoint {
    val files: MutableMap<Int, StoredFile> = ConcurrentHashMap()
    private val nextId = AtomicInteger(500)

    fun handle(exchange: HttpExchange, state: BackendState): Pair<Int, JsonElement> {
        if (exchange.requestMethod != "POST") return 405 to message("POST only")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val bytes = exchange.requestBody.readBytes()
        val type = query["fileType"] ?: "Image"
        val orderId = query["orderId"]?.toLongOrNull()
        val order = orderId?.let { state.data.orders.orders[it] }
        when {
            bytes.isEmpty() -> return 400 to message("The file is empty")
            type != "Image" && type != "Document" -> return 400 to message("Unknown file type $type")
            orderId != null && order == null -> return 404 to message("No order $orderId")
        }
        val file = StoredFile(nextId.incrementAndGet(), query["name"] ?: "file", type, bytes, orderId, query["chatId"], query["wizardSessionId"])
        files[file.id] = file
        order?.files?.add(file.id.toLong())
        file.chatId?.let { state.chats.chats[it] }?.let { chat ->
            val url = "http://${exchange.requestHeaders.getFirst("Host")}/chats/${chat.id}/files/${file.id}"
            state.chats.message(chat, state.data.orders.ownerOf(chat.orderId)?.toLongOrNull() ?: -1, "", listOf(url))
        }
        return 200 to buildJsonObject {
            put("id", file.id)
            put("uri", "/files/${file.id}/${file.name}")
        }
    }

    private fun message(text: String) = buildJsonObject { put("error", text) }
}
