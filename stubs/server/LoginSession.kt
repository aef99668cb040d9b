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

class LoginSession(val type: String) {
    @Volatile var stepDescriptor: String = UUID.randomUUID().toString()
    @Volatile var phone: String? = null
    @Volatile var pin: SentPin? = null
    @Volatile var failedPins: Int = 0
    /** The account whose data (its name) the login asks for before its token. */
    @Volatile var accountId: String? = null

    /** The network the strategy signs in with or links ("vk", "fb", "google"); null for the phone. */
    val network: String? = when (type) {
        "VK", "linkVk" -> "vk"
        "FB", "linkFb" -> "fb"
        "GOOGLE", "linkGo" -> "google"
        else -> null
    }
}
