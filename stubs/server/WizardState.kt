// Backend stand-in for the wizard player (`wizardRun`): a small questionnaire of two slides, run
// per session from state (a service may ask its own slides first); answers are checked on submit, and the last
// submit creates an order.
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

class WizardState {
    val slides: MutableList<WizardSlideDef> = CopyOnWriteArrayList(listOf(
        WizardSlideDef(101, "What needs doing?", listOf(
            WizardQuestion(1, "Text", "Describe the task", required = true),
            WizardQuestion(2, "Choice", "When?", required = true, variants = listOf("Today", "This week", "Not urgent")),
            WizardQuestion(6, "Number", "Fence length, m", required = false),
        )),
        WizardSlideDef(102, "Contacts", listOf(
            WizardQuestion(3, "Phone", "Phone", required = true),
            WizardQuestion(4, "Email", "E-mail", required = false),
            WizardQuestion(5, "File", "Photos", required = false),
        )),
    ))
    /** The questionnaire of a cancel wizard, which an order's cancel block opens as the session "order-<id>". */
    val cancelSlides: List<WizardSlideDef> = listOf(
        WizardSlideDef(201, "Why do you cancel the order?", listOf(
            WizardQuestion(21, "Choice", "Reason", required = true, variants = listOf("Found a specialist elsewhere", "Plans changed")),
        )),
    )
    /** The slides a service asks before the order questionnaire: the water meters' jobs, a tag question. */
    val serviceSlides: Map<Int, List<WizardSlideDef>> = mapOf(
        104 to listOf(WizardSlideDef(103, "Which jobs?", listOf(
            WizardQuestion(7, "Choice", "Jobs", required = true, arity = "Multi", dataSource = "services", tagsDataSource = "services.tags"),
        ))),
    )
    val sessions: MutableMap<String, WizardSession> = ConcurrentHashMap()

    /** The slides [session] runs through: its own, else its service's and the order questionnaire. */
    fun slidesOf(session: WizardSession): List<WizardSlideDef> = session.slides ?: (serviceSlides[session.serviceId].orEmpty() + slides)
    val orders: MutableList<WizardOrder> = CopyOnWriteArrayList()

    /** The session's order, made in the one orders state as an order of [ownerId] in [cityId]. */
    fun createOrder(session: WizardSession, records: OrdersState, ownerId: String?, cityId: String? = null): WizardOrder {
        val record = records.create(ownerId, cityId).also { record ->
            record.sessionId = session.id
            record.serviceId = session.serviceId
            // The wizard publishes its order at once: no summary is left to show first.
            record.firstSummary = false
            record.description = descriptionOf(session)
        }
        return WizardOrder(record.id.toInt(), UUID.randomUUID().toString().take(8), session.id, HashMap(session.answers))
            .also { orders += it; session.orderId = it.id }
    }

    /** The session's answer to the questionnaire's first text question: the order's description. */
    fun descriptionOf(session: WizardSession): String? = slides.flatMap { it.questions }.filter { it.type == "Text" }
        .firstNotNullOfOrNull { session.answers[it.id]?.firstOrNull()?.get("value")?.jsonPrimitive?.contentOrNull }
}
