// Backend stand-in for the wizard player (`wizardRun`): a small questionnaire of two slides, run
// per session from state; answers are checked on submit, and the last submit creates an order (or, in an order's
// edit session, changes that order).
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

private val wizardStates: MutableMap<BackendState, WizardState> = Collections.synchronizedMap(WeakHashMap())

val BackendState.wizard: WizardState get() = wizardStates.getOrPut(this) { WizardState() }

internal fun registerWizardHandlers(registry: GraphQlRegistry) {
    registry.register("WizardRun", "wizardRun") { call ->
        val input = (call.variables["input"] as? JsonObject) ?: return@register GraphQlReply.error("BAD_INPUT", "No input")
        GraphQlReply.data("wizardRun", runWizard(call, call.state.wizard, input))
    }
}

private fun JsonObject.text(name: String): String? = (this[name] as? JsonElement)?.takeIf { it !is JsonNull }?.jsonPrimitive?.contentOrNull

private fun runWizard(call: GraphQlCall, state: WizardState, input: JsonObject): JsonObject {
    val method = input.text("method")
    val sessionId = input.text("sessionId")
    val known = sessionId?.let { state.sessions[it] ?: cancelSession(call, state, it) ?: editSession(call, state, it) }
    val session = when (method) {
        "Start" -> null
        "ResumeOrStart" -> known
        else -> known ?: return reply(sessionId, fail = true, errors = listOf(error(null, "Unknown session $sessionId")))
    } ?: WizardSession(UUID.randomUUID().toString()).also { created ->
        created.serviceId = (input["parameters"] as? JsonObject)?.get("pserviceId")?.jsonPrimitive?.intOrNull
        created.ownerId = call.token?.userId
        state.sessions[created.id] = created
    }
    val nodeId = input["nodeId"]?.jsonPrimitive?.intOrNull
    val slide = state.slidesOf(session)[session.slideIndex]
    if (nodeId != null && nodeId != slide.id && method != "Resume") {
        return reply(session.id, fail = true, errors = listOf(error(null, "Slide $nodeId is not the current one")))
    }
    when (method) {
        "Submit", "PreSubmit" -> {
            val given = input["answers"]?.jsonArray.orEmpty().map { it.jsonObject }
                .associate { it["questionId"]!!.jsonPrimitive.content.toInt() to it["answers"]!!.jsonArray.map { a -> a.jsonObject } }
            val errors = slide.questions.mapNotNull { question -> check(question, given[question.id].orEmpty(), session, call.state.wizardSuggest) }
            if (method == "PreSubmit" || errors.isNotEmpty()) {
                return if (method == "PreSubmit") reply(session.id, errors = errors) else show(call, state, session, errors)
            }
            session.answers.putAll(given)
            if (session.slideIndex == state.slidesOf(session).lastIndex) {
                session.cancelsOrder?.let { cancelled -> return cancelOrder(call, session, cancelled) }
                session.editsOrder?.let { edited -> return editOrder(call, state, session, edited) }
                val order = state.createOrder(session, call.state.data.orders, call.token?.userId, orderCity(call, state, session))
                return reply(session.id, type = "End", events = listOf(buildJsonObject {
                    put("type", "OrderCreated")
                    put("orderId", order.id)
                    put("orderHash", order.hash)
                }))
            }
            session.slideIndex++
        }
        "Return" -> if (session.slideIndex > 0) session.slideIndex--
        "Resend" -> return if (slide.questions.any { it.type == "Code" } && sendCode(call, state, session) != null) reply(session.id)
            else reply(session.id, fail = true, errors = listOf(error(null, "No code to send")))
        "Start", "Resume", "ResumeOrStart" -> Unit
        else -> return reply(session.id)
    }
    return show(call, state, session, emptyList())
}

/** The city named in the session's address (its geo answers), else the caller's city by its IP address. */
private fun orderCity(call: GraphQlCall, state: WizardState, session: WizardSession): String? {
    val geo = state.slidesOf(session).flatMap { it.questions }.filter { it.type == "YandexGeo" || it.type == "MapChoice" }
    val said = geo.flatMap { session.answers[it.id].orEmpty() }.mapNotNull { it.text("text") ?: it.text("label") }
    val cities = call.state.data.cities
    return cities.cities.values.firstOrNull { city -> said.any { city.name in it } }?.id ?: cities.geoByIp[call.address]?.cityId
}

/** The cancel wizard of the caller's open order named by the session id "order-<id>", or null. */
private fun cancelSession(call: GraphQlCall, state: WizardState, sessionId: String): WizardSession? {
    val orderId = sessionId.removePrefix("order-").takeIf { sessionId.startsWith("order-") }?.toLongOrNull() ?: return null
    val order = call.state.data.orders.orders[orderId]?.takeIf { it.ownerId == call.token?.userId && it.status != ORDER_CANCELLED } ?: return null
    return WizardSession(sessionId).also { it.cancelsOrder = order.id; it.slides = state.cancelSlides; state.sessions[sessionId] = it }
}

/**
 * The edit wizard of the caller's open order named by the session id "edit-<id>", or null: the order questionnaire
 * with the answers that made the order, if the wizard made it, and the order's description.
 */
private fun editSession(call: GraphQlCall, state: WizardState, sessionId: String): WizardSession? {
    val orderId = sessionId.removePrefix("edit-").takeIf { sessionId.startsWith("edit-") }?.toLongOrNull() ?: return null
    val order = call.state.data.orders.orders[orderId]?.takeIf { it.ownerId == call.token?.userId && it.status != ORDER_CANCELLED } ?: return null
    return WizardSession(sessionId).also { session ->
        session.editsOrder = order.id
        session.serviceId = order.serviceId
        session.ownerId = order.ownerId
        state.orders.find { it.id.toLong() == order.id }?.let { session.answers.putAll(it.answers) }
        val text = state.slides.flatMap { it.questions }.firstOrNull { it.type == "Text" }
        if (text != null && order.description != null) {
            session.answers[text.id] = listOf(buildJsonObject { put("type", "AnswerText"); put("value", order.description) })
        }
        state.sessions[sessionId] = session
    }
}

/** The edit wizard's last submit: the order takes the new description, and its next edit starts from the first slide. */
private fun editOrder(call: GraphQlCall, state: WizardState, session: WizardSession, orderId: Long): JsonObject {
    val order = call.state.data.orders.orders.getValue(orderId)
    order.description = state.descriptionOf(session)
    call.state.data.orders.changed(order)
    session.slideIndex = 0
    return reply(session.id, type = "End")
}

/** The cancel wizard's last submit: the order is cancelled by its client and the wizard ends. */
private fun cancelOrder(call: GraphQlCall, session: WizardSession, orderId: Long): JsonObject {
    val order = call.state.data.orders.orders.getValue(orderId)
    order.status = ORDER_CANCELLED
    order.cancelType = "CLIENT"
    call.state.data.orders.changed(order)
    return reply(session.id, type = "End")
}

private val phonePattern = Regex("""\+?\d[\d\s()-]{9,16}""")
private val emailPattern = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")

/** The error of one question's answers, or null when they pass. */
private fun check(question: WizardQuestion, answers: List<JsonObject>, session: WizardSession, suggest: WizardSuggestState): JsonObject? {
    val values = answers.mapNotNull { it.text("value") ?: it.text("id") ?: it.text("url") ?: it.text("code") ?: it.text("date") ?: it.text("time") ?: it.text("day") ?: it.text("text") }.filter { it.isNotBlank() }
    if (values.isEmpty()) return if (question.required) error(question.id, "${question.title} is required") else null
    return when (question.type) {
        "Phone" -> if (values.all { phonePattern.matches(it) }) null else error(question.id, "Wrong phone number")
        "Email" -> if (values.all { emailPattern.matches(it) }) null else error(question.id, "Wrong e-mail")
        "Choice" -> if (question.tagsDataSource != null) {
            // A tag of the source or an entry of the data source, or (in an autocomplete) the free text under id 0.
            val ids = (suggest.sources[question.tagsDataSource].orEmpty() + question.dataSource?.let { suggest.sources[it] }.orEmpty()).map { it.id.toString() }
            if (answers.all { it.text("id") in ids || question.autocomplete && it.text("id") == "0" && !it.text("input").isNullOrBlank() }) null
            else error(question.id, "No such tag")
        } else if (question.dataSource != null) {
            val ids = suggest.sources[question.dataSource].orEmpty().map { it.id.toString() }
            if (values.all { it in ids }) null else error(question.id, "No such entry")
        } else if (values.any { it.toIntOrNull() !in question.variants.indices }) error(question.id, "No such variant")
            else if (answers.any { it.text("id")?.toIntOrNull() == question.freeEntry && it.text("input").isNullOrBlank() }) error(question.id, "Describe your variant")
            else null
        "Number" -> if (values.all { (it.toDoubleOrNull() ?: 0.0) > 0 }) null else error(question.id, "Must be more than 0")
        "Code" -> if (values.all { it == session.sentCode?.pin }) null else error(question.id, "Wrong code")
        "Schedule" -> if (values.all { day -> question.variants.indices.any { "day$it" == day } }) null else error(question.id, "No such day")
        "YandexGeo" -> if (answers.all { it.text("lat")?.toDoubleOrNull() != null && it.text("lng")?.toDoubleOrNull() != null }) null else error(question.id, "No point of the address")
        "MapChoice" -> if (answers.all { !it.text("label").isNullOrBlank() }) null else error(question.id, "Choose a place")
        else -> null
    }
}

private fun error(questionId: Int?, message: String) = buildJsonObject {
    put("questionId", questionId?.toString())
    put("message", message)
    put("level", "Error")
}

private fun reply(
    sessionId: String?,
    type: String = "Ok",
    fail: Boolean = false,
    errors: List<JsonObject> = emptyList(),
    events: List<JsonObject> = emptyList(),
    result: JsonObject = buildJsonObject { put("type", if (fail) "Fail" else type) },
) = buildJsonObject {
    put("sessionId", sessionId)
    put("events", JsonArray(events))
    put("errors", JsonArray(errors))
    put("result", result)
}

/** Sends a new code by SMS to the phone answered in this session (or the signed-in client's). */
private fun sendCode(call: GraphQlCall, state: WizardState, session: WizardSession): SentPin? {
    val phone = state.slides.flatMap { it.questions }.filter { it.type == "Phone" }
        .firstNotNullOfOrNull { session.answers[it.id]?.firstOrNull()?.text("value") }
        ?: call.token?.userId?.let { call.state.accounts.accounts[it]?.phone }
        ?: return null
    return SentPin(phone, kotlin.random.Random.nextInt(10000).toString().padStart(4, '0'), System.currentTimeMillis())
        .also { call.state.accounts.sms += it; session.sentCode = it }
}

private fun show(call: GraphQlCall, state: WizardState, session: WizardSession, errors: List<JsonObject>): JsonObject {
    val slides = state.slidesOf(session)
    val slide = slides[session.slideIndex]
    if (session.sentCode == null && slide.questions.any { it.type == "Code" }) sendCode(call, state, session)
    val last = session.slideIndex == slides.lastIndex
    return reply(session.id, errors = errors, result = buildJsonObject {
        put("type", "Show")
        put("title", slide.title)
        put("progress", session.slideIndex * 100 / slides.size)
        put("slideOrdinalIndex", session.slideIndex)
        put("numberOfAnsweredSlides", session.slideIndex)
        put("slide", buildJsonObject {
            put("id", slide.id)
            put("nextButtonColor", if (last) "primary" else "secondary")
            put("questions", buildJsonArray {
                slide.questions.forEach { question ->
                    add(buildJsonObject {
                        put("id", question.id)
                        put("type", question.type)
                        put("title", question.title)
                        put("checks", buildJsonArray {
                            if (question.required) add(buildJsonObject { put("type", "Required"); put("message", "${question.title} is required") })
                            if (question.freeEntry != null) add(buildJsonObject { put("type", "InputRequired"); put("message", "Describe your variant") })
                        })
                        if (question.type == "Number") put("arity", question.arity)
                        if (question.type == "Text") put("maxTextSize", 100)
                        if (question.type == "Code") { put("variant", "Phone"); put("destination", session.sentCode?.phone); put("timeout", 60) }
                        if (question.type == "Info") { put("text", question.variants.joinToString("\n")); put("style", "Important") }
                        // Days are offered from today; a date question's variants are its field's placeholders, shown as a field, else as a calendar.
                        if (question.type == "Date" || question.type == "DateTime") put("minDate", java.time.LocalDate.now().toString())
                        if (question.type == "Date") {
                            put("arity", "Single"); put("dateLayout", if (question.variants.isEmpty()) "Calendar" else "Input")
                            put("placeholders", buildJsonArray { question.variants.forEach { add(it) } })
                        }
                        if (question.type == "DateTime") put("arity", "Pair")
                        if (question.type == "File") {
                            put("arity", "Multi"); put("fileTypes", buildJsonArray { add("Image") })
                            put("maxFilesCount", 3); put("maxFileSizeMb", 5); put("maxFilesSizeMb", 10)
                        }
                        if (question.type == "Schedule") {
                            put("days", buildJsonArray { question.variants.forEachIndexed { index, title -> add(buildJsonObject { put("id", "day$index"); put("title", title) }) } })
                            put("timeSlots", buildJsonArray { question.slots.forEachIndexed { index, title -> add(buildJsonObject { put("id", "slot$index"); put("title", title) }) } })
                        }
                        if (question.type == "YandexGeo") {
                            put("maxAddressRadius", GEO_MAX_ADDRESS_RADIUS)
                            put("recentAddresses", buildJsonArray { recentAddresses(state, question.id).forEach { add(it) } })
                        }
                        if (question.type == "MapChoice") {
                            put("type", "Choice"); put("widget", "Map"); put("placeholder", question.title); put("mapBoundingBox", call.state.data.places.box())
                        }
                        if (question.type == "Choice" && question.tagsDataSource != null) {
                            put("arity", question.arity); put("tagsDataSource", question.tagsDataSource); put("isAutocomplete", question.autocomplete)
                            question.dataSource?.let { put("dataSource", it) }
                        } else if (question.type == "Choice" && question.dataSource != null) { put("arity", "Single"); put("dataSource", question.dataSource) }
                        else if (question.type == "Choice") {
                            put("arity", "Single")
                            put("variants", buildJsonArray {
                                question.variants.forEachIndexed { index, title ->
                                    add(buildJsonObject { put("id", index); put("title", title); if (index == question.freeEntry) put("isSelected", true) })
                                }
                            })
                        }
                    })
                }
            })
        })
        put("answers", buildJsonArray {
            slide.questions.forEach { question ->
                session.answers[question.id]?.let { given ->
                    add(buildJsonObject { put("questionId", question.id); put("answers", JsonArray(given)) })
                }
            }
        })
        put("nextMethod", buildJsonObject { put("method", "Submit"); put("label", if (!last) "Next" else if (session.cancelsOrder != null) "Cancel the order" else if (session.editsOrder != null) "Save" else "Create order"); put("place", "Next") })
        if (session.slideIndex > 0) put("backMethod", buildJsonObject { put("method", "Return"); put("label", "Back"); put("place", "Prev") })
    })
}

/** The largest radius, in metres, of a place that a geo question takes as an address. */
private const val GEO_MAX_ADDRESS_RADIUS = 100

/** The addresses given to the geo question [questionId] in the orders made so far, the newest first, each once. */
private fun recentAddresses(state: WizardState, questionId: Int): List<JsonObject> =
    state.orders.reversed().flatMap { it.answers[questionId].orEmpty() }
        .filter { it.text("text") != null && it.text("lat") != null }
        .distinctBy { it.text("text") }
        .map { answer ->
            buildJsonObject {
                put("text", answer.text("text"))
                put("lat", answer.text("lat")!!.toDouble())
                put("lon", answer.text("lng")!!.toDouble())
                put("precision", answer.text("precision")?.toIntOrNull() ?: 0)
            }
        }
