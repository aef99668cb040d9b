// Backend stand-in for the client's own data: setting name, e-mail, gender and phone with a
// result per field (validation errors by code; an e-mail another client holds is refused), so the values saved are then in account info;
// and avatar and gender taken from the social network the account is linked to.
package server

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put

private val emailPattern = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")
private val phonePattern = Regex("""\d{11}""")
private const val EMAIL_TAKEN = "E_REG_EMAIL_CLIENT_ALREADY_REGISTERED"

internal fun registerUserDataHandlers(registry: GraphQlRegistry) {
    // A field not sent, or sent with the value it already has, is CLIENT_DATA_NOT_MODIFIED.
    registry.register("setClientData") { call ->
        val account = call.token?.userId?.let { call.state.accounts.accounts[it] }
            ?: return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "No client is logged in")
        synchronized(account) {
            GraphQlReply.data("setClientData", buildJsonObject {
                put("name", field(call.string("name"), account.name, "NAME_ERROR", { it.isNotBlank() && it.length <= 50 }) { account.name = it })
                // An address another client holds is refused as already registered.
                val taken = call.string("email")?.let { email -> call.state.accounts.accounts.values.any { it !== account && it.data["email"] == email } } == true
                val emailCheck: (String) -> Boolean = { emailPattern.matches(it) && !taken }
                put("email", field(call.string("email"), account.data["email"], if (taken) EMAIL_TAKEN else "EMAIL_ERROR", emailCheck) { account.data["email"] = it })
                put("gender", field(call.string("gender"), account.data["gender"], "GENDER_ERROR", { it in setOf("MALE", "FEMALE", "male", "female") }) { account.data["gender"] = it })
                put("phone", field(call.string("phone"), account.data["phone"] ?: account.phone, "PHONE_ERROR", phonePattern::matches) { account.data["phone"] = it })
            })
        }
    }
    // Only an account linked to that network gets data; the avatar is kept when the account has
    // one, unless force is set.
    registry.register("setClientDataFromSocialNet") { call ->
        val account = call.token?.userId?.let { call.state.accounts.accounts[it] }
            ?: return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "No client is logged in")
        val network = call.string("socialNetType").orEmpty()
        if (account.data["social"]?.startsWith("$network:", ignoreCase = true) != true) {
            return@register GraphQlReply.error("E_AUTH_SOCIAL_NETWORK_ERROR", "The account is not linked to $network")
        }
        val required = (call.variables["requiredInfo"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }.orEmpty()
        val size = (call.variables["size"] as? JsonPrimitive)?.intOrNull ?: 512
        val force = (call.variables["force"] as? JsonPrimitive)?.booleanOrNull ?: false
        if ("AVATAR" in required && (force || account.data["avatar"] == null)) {
            account.data["avatar"] = "/avatars/${account.id}-$network-$size.png"
        }
        if ("GENDER" in required && (force || account.data["gender"] == null)) account.data["gender"] = "male"
        GraphQlReply.data("setClientDataFromSocialNet", buildJsonObject {
            put("data", buildJsonObject {
                put("avatar", account.data["avatar"].takeIf { "AVATAR" in required })
                put("gender", account.data["gender"].takeIf { "GENDER" in required })
            })
        })
    }
}

private fun field(value: String?, current: String?, errorCode: String, valid: (String) -> Boolean, save: (String) -> Unit): JsonObject =
    buildJsonObject {
        when {
            value == null || value == current -> {
                put("status", "CLIENT_DATA_NOT_MODIFIED")
                put("error", JsonNull)
            }
            !valid(value) -> {
                put("status", "CLIENT_DATA_ERROR")
                put("error", errorCode)
            }
            else -> {
                save(value)
                put("status", "CLIENT_DATA_OK")
                put("error", JsonNull)
            }
        }
    }
