// Backend stand-in for the old wizard's REST endpoints: POST /wizard/session runs a session of a
// slide wizard (restart_clean, restart, resume, submit, presubmit, back, close) and checks the
// answers of each slide, unless a test has it refused; POST /wizard/photo validates an uploaded
// photo by type and size; the GraphQL operation suggestWizard answers the suggestions or tags
// whose label holds the term (a tag query with no term: every tag, as examples).
package server

import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

const val OLD_WIZARD_PATH = "/wizard"

class OldWizardEndpoints {
    class Question(val id: String, val type: String, val title: String, val required: Boolean, val pattern: Regex? = null, val patternMessage: String? = null, val answers: Map<String, String> = emptyMap(), val freeEntryAnswer: String? = null, val settings: Map<String, String> = emptyMap()) {
        /** The client checks the answer (presubmit) and moves on by itself once it is typed. */
        @Volatile var autosubmit = false
    }
    class Slide(val id: String, val questions: List<Question>, var hideBack: Boolean = false)
    class Session(val id: String, val wizardId: String) {
        @Volatile var index = 0
        @Volatile var closed = false
        @Volatile var completed = false
        val answers = ConcurrentHashMap<String, String>()
    }

    /** The one wizard this stand-in runs, whatever its id: a name, then a phone and a comment (a test may set its own). */
    @Volatile var slides = listOf(
        Slide("contact_name", listOf(Question("name", "input", "Your name", required = true))),
        Slide("contact_phone", listOf(
            Question("phone", "input", "Your phone", required = true, Regex("\\+?\\d{10,11}"), "The phone holds 10 or 11 digits"),
            Question("comment", "textarea", "Comment", required = false),
        )),
    )
    val sessions = ConcurrentHashMap<String, Session>()
    /** How many session requests are still refused as unavailable (503), as a test sets it. */
    val refusals = AtomicInteger()
    @Volatile var maxPhotoBytes = 5 * 1024 * 1024
    /** Each photo upload's parameters, in order. */
    val photoParams: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()

    val paths = setOf("$OLD_WIZARD_PATH/session", "$OLD_WIZARD_PATH/photo")

    fun handle(exchange: HttpExchange, path: String): Pair<Int, JsonElement> = when (path) {
        "$OLD_WIZARD_PATH/session" -> session(exchange)
        "$OLD_WIZARD_PATH/photo" -> photo(exchange)
        else -> 404 to message("No endpoint $path")
    }

    private fun session(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (refusals.getAndUpdate { maxOf(0, it - 1) } > 0) return 503 to message("The wizard is unavailable")
        val body = runCatching { Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject }.getOrNull()
            ?: return 400 to message("The body is no JSON object")
        val action = body.string("action")
        val session = if (action == "restart_clean" || body.string("sessionId") == null) {
            Session(UUID.randomUUID().toString(), body.string("wizardId") ?: "default").also { sessions[it.id] = it }
        } else {
            sessions[body.string("sessionId")]?.takeIf { !it.closed } ?: return 404 to message("No open session ${body.string("sessionId")}")
        }
        val answers = (body["responses"] as? JsonArray).orEmpty().map { it.jsonObject }.associate { response ->
            response.string("questionId").orEmpty() to (response["values"] as? JsonArray).orEmpty()
                .mapNotNull { value ->
                    // A time-table answer carries its chosen slots: "day:0|1".
                    value.jsonObject.string("slots")?.let { "${value.jsonObject.string("id")}:$it" }
                        ?: value.jsonObject.string("value") ?: value.jsonObject.string("id")?.ifEmpty { null }
                }.joinToString(",")
        }
        return when (action) {
            "restart_clean", "resume" -> 200 to reply(session, slides.getOrNull(session.index))
            "restart" -> {
                session.index = 0
                session.answers.clear()
                session.completed = false
                200 to reply(session, slides[0])
            }
            "back" -> {
                session.index = maxOf(0, session.index - 1)
                200 to reply(session, slides[session.index])
            }
            "close" -> {
                session.closed = true
                200 to reply(session, null)
            }
            "submit", "presubmit" -> {
                // Any slide up to the current one may be sent again (the client went back to it).
                val slide = slides.take(session.index + 1).find { it.id == body.string("slideId") }
                    ?: return 409 to message("Slide ${body.string("slideId")} is not one the session has reached")
                val errors = check(slide, answers)
                when {
                    errors.isNotEmpty() -> 200 to reply(session, null, errors)
                    action == "presubmit" -> 200 to reply(session, null, listOf(error(null, "info", "hint", "The answers fit")))
                    else -> {
                        session.answers.putAll(answers)
                        session.index = slides.indexOf(slide) + 1
                        session.completed = session.index >= slides.size
                        200 to reply(session, slides.getOrNull(session.index))
                    }
                }
            }
            else -> 400 to message("Unknown action $action")
        }
    }

    /** Required answers must be there and answers with a pattern must match it. */
    private fun check(slide: Slide, answers: Map<String, String>) = slide.questions.mapNotNull { question ->
        val answer = answers[question.id]?.trim().orEmpty()
        when {
            answer.isEmpty() && question.required -> error(question.id, "error", "required", "Answer the question")
            answer.isNotEmpty() && question.pattern?.matches(answer) == false -> error(question.id, "error", "format", question.patternMessage!!)
            else -> null
        }
    }

    private fun reply(session: Session, slide: Slide?, errors: List<JsonObject> = emptyList()) = buildJsonObject {
        put("id", session.id)
        put("status", if (session.completed) "completed" else if (session.closed) "closed" else "open")
        put("slides", buildJsonArray {
            if (slide != null) add(buildJsonObject {
                put("id", slide.id)
                put("number", slides.indexOf(slide) + 1)
                if (slide.hideBack) put("settings", buildJsonArray { add(buildJsonObject { put("key", "hideBackButton"); put("value", "true") }) })
                put("questions", JsonArray(slide.questions.map { question ->
                    buildJsonObject {
                        put("id", question.id)
                        put("type", question.type)
                        put("title", question.title)
                        put("required", question.required)
                        if (question.answers.isNotEmpty()) put("answers", JsonArray(question.answers.map { (id, title) ->
                            buildJsonObject { put("id", id); put("title", title); put("freeEntry", id == question.freeEntryAnswer) }
                        }))
                        val settings = question.settings + if (question.autosubmit) mapOf("autosubmit" to "true") else emptyMap()
                        if (settings.isNotEmpty()) put("settings", JsonArray(settings.map { (key, value) -> buildJsonObject { put("key", key); put("value", value) } }))
                        session.answers[question.id]?.let { put("defaultAnswers", buildJsonArray { add(buildJsonObject { put("id", question.id); put("value", it) }) }) }
                    }
                }))
            })
        })
        put("errors", JsonArray(errors))
        put("actions", JsonArray(if (session.completed) listOf(buildJsonObject { put("type", "close") }) else emptyList()))
    }

    private fun error(questionId: String?, level: String, type: String, text: String) = buildJsonObject {
        put("type", type)
        questionId?.let { put("questionId", it) }
        put("level", level)
        put("message", text)
    }

    /** A photo passes when it is a JPEG or PNG by its first bytes and no larger than maxPhotoBytes. */
    private fun photo(exchange: HttpExchange): Pair<Int, JsonElement> {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (exchange.requestMethod != "POST" || boundary.isNullOrEmpty()) return 400 to message("POST a multipart form")
        val parts = multipart(exchange.requestBody.readBytes(), boundary)
        parts["params"]?.let { runCatching { photoParams += Json.parseToJsonElement(it.decodeToString()).jsonObject } }
        val file = parts["file"] ?: return 400 to message("No file part")
        val jpeg = file.size > 3 && file[0] == 0xFF.toByte() && file[1] == 0xD8.toByte() && file[2] == 0xFF.toByte()
        val png = file.size > 8 && file.copyOfRange(0, 4).contentEquals(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47))
        val problem = when {
            !jpeg && !png -> "The file is no JPEG or PNG image"
            file.size > maxPhotoBytes -> "The photo is larger than $maxPhotoBytes bytes"
            else -> null
        }
        return 200 to buildJsonObject {
            put("success", problem == null)
            problem?.let { put("error", it) }
        }
    }

    private fun multipart(body: ByteArray, boundary: String): Map<String, ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    private fun JsonObject.string(key: String) = (this[key] as? JsonPrimitive)?.contentOrNull
    private fun message(text: String) = buildJsonObject { put("error", text) }
}

/** The suggestion catalogue: value -> label. */
val oldWizardSuggestions = linkedMapOf(
    "plumbing" to "Plumbing", "pipe_repair" to "Pipe repair", "electrician" to "Electrician",
    "socket_install" to "Socket install", "painting" to "Painting", "wallpaper" to "Wallpaper",
)

/**
 * suggestWizard: the entries whose label holds the term (any case), without excludeIds; a tag
 * query with no term answers every entry. Tags carry an icon each, a Base64 PNG as the client
 * caches it. The entry named by id, if any, comes back as preselected.
 */
internal fun registerOldWizardHandlers(registry: GraphQlRegistry) {
    registry.register("suggestWizard", requiresAuth = false) { call ->
        if (call.string("wizardSessionId").isNullOrEmpty()) return@register GraphQlReply.error("BAD_REQUEST", "wizardSessionId is required")
        val term = call.string("term").orEmpty().trim()
        val tags = (call.variables["isTagsQuery"] as? JsonPrimitive)?.contentOrNull == "true"
        val exclude = (call.variables["excludeIds"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.toSet()
        fun edges(entries: Map<String, String>) = buildJsonObject {
            put("edges", JsonArray(entries.map { (value, label) ->
                buildJsonObject {
                    put("node", buildJsonObject {
                        put("value", value)
                        put("label", label)
                        if (tags) put("icon", java.util.Base64.getEncoder().encodeToString(plainImage))
                    })
                }
            }))
        }
        val found = oldWizardSuggestions.filter { (value, label) -> (term.isNotEmpty() || tags) && label.contains(term, ignoreCase = true) && value !in exclude }
        val preselected = oldWizardSuggestions.filterKeys { it == call.string("id") }
        GraphQlReply.data("suggestWizard", buildJsonObject {
            put("edges", edges(found)["edges"]!!)
            put("preselected", edges(preselected))
        })
    }
}
