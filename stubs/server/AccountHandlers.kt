// Backend stand-in for accounts: login strategies (phone + SMS PIN, Google and VK sign-in, the user's name when
// the state asks for it), linking a network to the signed-in account, login by a deep-link token, the client's account, reviews about the client and the client's data values (geo).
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

internal fun registerAccountHandlers(registry: GraphQlRegistry) {
    registry.register("authStrategyStart") { call ->
        val type = call.string("type") ?: return@register GraphQlReply.error("BAD_VARIABLES", "type is missing")
        val session = LoginSession(type)
        val descriptor = UUID.randomUUID().toString()
        call.state.accounts.sessions[descriptor] = session
        GraphQlReply.data("authStrategyStart", strategyReply(descriptor, session, success(firstStep(session))))
    }
    registry.register("authStrategyUse") { call ->
        val state = call.state.accounts
        val descriptor = call.string("strategyDescriptor").orEmpty()
        val session = state.sessions[descriptor]
            ?: return@register GraphQlReply.error("WRONG_STRATEGY_DESCRIPTOR", "No login strategy $descriptor")
        val payload = call.variables["payload"] as? JsonObject ?: JsonObject(emptyMap())
        val result = synchronized(session) {
            if (payload.text("stepDescriptor") != session.stepDescriptor) {
                failure("AuthStrategyResultError", "WRONG_STEP_DESCRIPTOR", "The step is not the current one")
            } else when (call.string("method")) {
                "RESTART_STEP", "GO_BACK" -> {
                    session.phone = null
                    session.pin = null
                    success(firstStep(session))
                }
                else -> submit(call, state, session, payload)
            }
        }
        if ((result["__typename"] as? JsonPrimitive)?.content == "AuthStrategyResultSuccess") {
            session.stepDescriptor = UUID.randomUUID().toString()
        }
        GraphQlReply.data("authStrategyUse", strategyReply(descriptor, session, result))
    }
    registry.register("accountInfo") { call -> me(call) { account -> accountJson(account) } }
    registry.register("accountReviewsCount") { call ->
        me(call) { account ->
            buildJsonObject {
                put("reviewsOnClient", buildJsonObject {
                    put("countPositive", account.reviews.count { it.first })
                    put("countNegative", account.reviews.count { !it.first })
                })
            }
        }
    }
    registry.register("reviewsOnClient") { call ->
        val limit = (call.variables["limit"] as? JsonPrimitive)?.intOrNull ?: 10
        // The cursor is the index of the page's first review.
        val from = call.string("cursor")?.toIntOrNull() ?: 0
        me(call) { account ->
            val hasNext = account.reviews.size > from + limit
            buildJsonObject {
                put("reviewsOnClient", buildJsonObject {
                    put("reviews", buildJsonObject {
                        put("hasNext", hasNext)
                        put("cursorForward", if (hasNext) JsonPrimitive((from + limit).toString()) else JsonNull)
                        put("reviewsOnClient", JsonArray(account.reviews.drop(from).take(limit).map { (positive, author, tags) ->
                            buildJsonObject {
                                put("mark", if (positive) "POSITIVE" else "NEGATIVE")
                                put("author", buildJsonObject { put("shortName", author) })
                                put("tags", JsonArray(tags.map { tag -> buildJsonObject { put("title", tag) } }))
                                put("orderStarted", true)
                            }
                        }))
                    })
                })
            }
        }
    }
    // A client may set only its own values.
    registry.register("setClientStringValue") { call ->
        val account = call.token?.userId?.let { call.state.accounts.accounts[it] }
        val own = account != null && account.id == call.string("clientId")
        if (own) account!!.data[call.string("key").orEmpty()] = call.string("value").orEmpty()
        GraphQlReply.data("setClientStringValue", buildJsonObject { put("success", own) })
    }
    // Unknown and expired tokens are refused; the account already logged in is "accountIsSame".
    registry.register("loginByToken") { call ->
        val link = call.string("token")?.let { call.state.accounts.deeplinkTokens[it] }
            ?.takeIf { it.accountId in call.state.accounts.accounts }
            ?: return@register GraphQlReply.error("TOKEN_NOT_FOUND", "Unknown login token")
        if (System.currentTimeMillis() >= link.expiresAt) {
            return@register GraphQlReply.error("TOKEN_EXPIRED", "The login token has expired")
        }
        val current = call.token?.userId
        val reply = buildJsonObject {
            when (current) {
                link.accountId -> {
                    put("loginResult", "accountIsSame")
                    put("token", JsonNull)
                }
                else -> {
                    put("loginResult", if (current == null) "login" else "accountChanging")
                    put("token", buildJsonObject { put("value", call.state.issueToken("CLIENT", link.accountId).token) })
                }
            }
        }
        GraphQlReply.data("loginByToken", reply)
    }
}

private fun submit(call: GraphQlCall, state: AccountsState, session: LoginSession, payload: JsonObject): JsonObject {
    (payload["AuthStrategyStepRequestPhone"] as? JsonObject)?.let { fill ->
        val phone = fill.text("phoneNumber").orEmpty().filter(Char::isDigit)
        if (phone.length < 10) return failure("AuthStrategyResultRetry", "BAD_PHONE_NUMBER", "The phone number is not valid")
        val pin = SentPin(phone, Random.nextInt(10000).toString().padStart(4, '0'), System.currentTimeMillis())
        state.sms += pin
        println("[backend stand-in] SMS to +$phone: PIN ${pin.pin}")
        session.phone = phone
        session.pin = pin
        session.failedPins = 0
        return success(step("AuthStrategyStepValidatePincode", "Enter the code") {
            put("phoneNumber", phone)
            put("resendDelay", 60.0)
        })
    }
    (payload["AuthStrategyStepValidatePin"] as? JsonObject)?.let { validate ->
        val sent = session.pin ?: return failure("AuthStrategyResultError", "WRONG_STEP_DESCRIPTOR", "No PIN was sent")
        if (System.currentTimeMillis() - sent.sentAt > state.pinTtlMillis) {
            return failure("AuthStrategyResultRetry", "PINCODE_SUBMIT_TIMEOUT_EXPIRED", "The code has expired, ask for a new one")
        }
        if (validate.text("pincode") != sent.pin) {
            session.failedPins++
            return if (session.failedPins >= state.maxPinAttempts) {
                session.pin = null
                failure("AuthStrategyResultError", "RETRIES_EXCEEDED", "Too many wrong codes")
            } else {
                failure("AuthStrategyResultRetry", "BAD_PINCODE", "The code is wrong")
            }
        }
        session.pin = null
        // A signed-in client's confirmed number becomes its own account's phone, unless another client has it.
        val client = call.token?.userId?.let { state.accounts[it] }
            ?: return authorized(call, state, session, state.account(phone = sent.phone))
        if (state.accounts.values.any { it !== client && it.phone == sent.phone }) {
            return failure("AuthStrategyResultRetry", "PHONE_EXISTS", "The number belongs to another client")
        }
        client.phone = sent.phone
        return authorized(call, state, session, client)
    }
    val social = (payload["AuthStrategyStepRequestGoogle"] ?: payload["AuthStrategyStepRequestSocNetImplicit"]) as? JsonObject
    social?.let { signIn ->
        val (network, id) = signIn.text("token")?.let { state.socialTokens[it] }?.takeIf { it.first == session.network }
            ?: return failure("AuthStrategyResultRetry", "OAUTH_ACCESS_DENIED", "The sign-in token is not valid")
        if (!session.type.startsWith("link")) return authorized(call, state, session, state.account(social = "$network:$id", name = id))
        // Linking: the network goes to the signed-in account, whose login stays as it is.
        val account = call.token?.userId?.let { state.accounts[it] }
            ?: return failure("AuthStrategyResultError", "CATCHED", "No client is logged in")
        if (state.accounts.values.any { it !== account && it.data["social"] == "$network:$id" }) {
            return failure("AuthStrategyResultRetry", "SOC_NET_EXISTS", "The network's account belongs to another client")
        }
        account.data["social"] = "$network:$id"
        return success(JsonNull)
    }
    (payload["AuthStrategyStepFillUserInfo"] as? JsonObject)?.let { info ->
        val account = session.accountId?.let { state.accounts[it] }
            ?: return failure("AuthStrategyResultError", "WRONG_STEP_DESCRIPTOR", "No login asks for the user's data")
        val name = info.text("name")?.trim().orEmpty()
        if (name.length < 2) return failure("AuthStrategyResultRetry", "SHORT_CUSTOMER_NAME", "The name is too short")
        account.name = name
        info.text("email")?.takeIf { it.isNotBlank() }?.let { account.data["email"] = it }
        return authorized(call, state, session, account)
    }
    return failure("AuthStrategyResultError", "PAYLOAD_EXPECTED", "The step needs its payload")
}

/** The token for [account]; while the state asks for names, a nameless account is asked for its name first. */
private fun authorized(call: GraphQlCall, state: AccountsState, session: LoginSession, account: Account): JsonObject {
    if (state.askForName && account.name.isNullOrBlank()) {
        session.accountId = account.id
        return success(step("AuthStrategyStepFillUserInfo", "Your name") {
            put("requestedFields", buildJsonArray {
                add(buildJsonObject { put("fieldId", "name"); put("suggestedValue", JsonNull); put("required", true) })
                add(buildJsonObject { put("fieldId", "email"); put("suggestedValue", account.data["email"]); put("required", false) })
            })
        })
    }
    val isNew = account.data.putIfAbsent("registered", "true") == null
    val token = call.state.issueToken("CLIENT", account.id).token
    return success(JsonNull, auth = token, events = if (isNew) listOf("AuthStrategyAnalyticEventRegister") else emptyList())
}

private fun firstStep(session: LoginSession): JsonElement = when (session.network) {
    "google" -> step("AuthStrategyStepRequestGoogle", "Sign in with Google") {}
    null -> step("AuthStrategyStepFillPhone", "Enter your phone number") { put("phoneSuggestion", JsonNull) }
    else -> step("AuthStrategyStepRequestSocNetImplicit", "Sign in with ${session.network}") { put("socNetId", session.network) }
}

private fun step(type: String, title: String, fields: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): JsonObject =
    buildJsonObject {
        put("__typename", type)
        put("stepId", type)
        put("title", title)
        fields()
    }

private fun success(step: JsonElement, auth: String? = null, events: List<String> = emptyList()): JsonObject = buildJsonObject {
    put("__typename", "AuthStrategyResultSuccess")
    put("answer", buildJsonObject {
        put("events", JsonArray(events.map { buildJsonObject { put("__typename", it) } }))
        put("linkedAccounts", buildJsonArray {})
    })
    put("step", step)
    put("auth", auth)
}

private fun failure(type: String, code: String, message: String): JsonObject = buildJsonObject {
    put("__typename", type)
    put("answer", buildJsonObject {
        put("errors", buildJsonArray {
            add(buildJsonObject {
                put("code", code)
                put("message", message)
                put("param", JsonNull)
            })
        })
    })
}

private fun strategyReply(descriptor: String, session: LoginSession, result: JsonObject): JsonObject = buildJsonObject {
    put("strategy", buildJsonObject {
        put("name", session.type)
        put("authType", session.type.takeIf { it in setOf("PHONE", "VK", "FB", "GOOGLE") })
        put("strategyDescriptor", descriptor)
        put("stepDescriptor", session.stepDescriptor)
    })
    put("result", result)
}

/** data.me: a ClientUser with the [client] part for a logged-in account, else a SessionUser. */
private fun me(call: GraphQlCall, client: (Account) -> JsonObject): GraphQlReply {
    val account = call.token?.userId?.let { call.state.accounts.accounts[it] }
        ?: return GraphQlReply.data("me", buildJsonObject { put("__typename", "SessionUser") })
    return GraphQlReply.data("me", buildJsonObject {
        put("__typename", "ClientUser")
        put("_id", account.id)
        put("client", client(account))
    })
}

private fun accountJson(account: Account): JsonObject = buildJsonObject {
    put("id", account.id)
    put("name", account.name)
    put("phone", account.data["phone"] ?: account.phone)
    put("email", account.data["email"])
    put("avatar", account.data["avatar"])
}

private fun JsonObject.text(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
