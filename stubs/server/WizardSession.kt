// Backend stand-in for the wizard player (`wizardRun`): a small questionnaire of two slides, run
// per session from state; answers are checked on submit, and the last submit creates an order.
package server

import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class WizardSession(val id: String) {
    @Volatile var slideIndex = 0
    /** Question id -> the answers given (each answer's JSON as sent). */
    val answers: MutableMap<Int, List<JsonObject>> = ConcurrentHashMap()
    @Volatile var orderId: Int? = null
    /** The account that started the session (null for a guest). */
    @Volatile var ownerId: String? = null
    /** The service the wizard was started for (the start's `pserviceId`); its order is of that service. */
    @Volatile var serviceId: Int? = null
    /** The code "sent" by SMS for this session's code question, made when that question is first shown. */
    @Volatile var sentCode: SentPin? = null
    /** The order this session cancels (a standalone cancel wizard's session), with its own slides. */
    @Volatile var cancelsOrder: Long? = null
    /** The order this session edits (an order details' edit wizard's session): its last submit changes that order. */
    @Volatile var editsOrder: Long? = null
    @Volatile var slides: List<WizardSlideDef>? = null
}
