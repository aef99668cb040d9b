// Backend stand-in for accounts: login strategies (phone + SMS PIN, Google sign-in), login by a deep-link
// token, the client's account, reviews about the client and the client's data values (geo).
package server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

class Account(val id: String, @Volatile var name: String?, @Volatile var phone: String?) {
    /** Reviews specialists left about this client: (positive, author, tags). */
    val reviews: MutableList<Triple<Boolean, String, List<String>>> = CopyOnWriteArrayList()
    val data: MutableMap<String, String> = ConcurrentHashMap()
    val registered: Long = System.currentTimeMillis()
}
