// Backend stand-in for tests and the start: the release test (which app a user gets) and account
// deletion.
package server

import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class AccountState {
    /** User id -> release-test case (2 = the new app); users not here get [defaultReleaseCase]. */
    val releaseCases: MutableMap<String, Int> = ConcurrentHashMap()
    @Volatile var defaultReleaseCase: Int = 1
    val deletedUsers: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** User id -> when the last e-mail check was sent; another within [checkEmailIntervalMillis] is refused. */
    val emailChecksSent: MutableMap<String, Long> = ConcurrentHashMap()
    val sentEmails: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    @Volatile var checkEmailIntervalMillis: Long = 60_000
}

internal fun registerReleaseTestHandlers(registry: GraphQlRegistry) {
    registry.register("profiXReleaseTest") { call ->
        if (call.string("installAppVersion").isNullOrEmpty()) {
            return@register GraphQlReply.error("BAD_VARIABLES", "installAppVersion is required")
        }
        val userId = call.token?.userId
        val accounts = call.state.data.accounts
        GraphQlReply.data("profiXReleaseTest", buildJsonObject {
            put("caseId", userId?.let { accounts.releaseCases[it] } ?: accounts.defaultReleaseCase)
            put("isNewUser", userId == null)
            put("oldKkId", userId?.toIntOrNull())
        })
    }
    // Sends the e-mail confirmation link; a second request within the interval is refused.
    registry.register("requireCheckEmail") { call ->
        val userId = call.token?.userId
            ?: return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "Only a signed-in client confirms an e-mail")
        val email = call.string("email").orEmpty()
        if (!email.contains('@')) {
            return@register GraphQlReply.error("E_REQ_CHK_CONTACT_SEND_FAILED", "No e-mail could be sent to $email")
        }
        val accounts = call.state.data.accounts
        val now = System.currentTimeMillis()
        val last = accounts.emailChecksSent[userId]
        if (last != null && now - last < accounts.checkEmailIntervalMillis) {
            return@register GraphQlReply.error("E_REQ_CHK_CONTACT_TOO_OFTEN", "An e-mail was sent a moment ago")
        }
        accounts.emailChecksSent[userId] = now
        accounts.sentEmails += email
        GraphQlReply.data("requireCheckEmail", buildJsonObject { put("sent", true) })
    }
    registry.register("deleteClient") { call ->
        val userId = call.token?.userId
            ?: return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "Only a signed-in client may be deleted")
        call.state.data.accounts.deletedUsers += userId
        // The account goes: a later login with its phone or social id makes a new client.
        call.state.accounts.accounts.remove(userId)
        call.token?.let { call.state.revokeToken(it.token) }
        GraphQlReply.data("deleteClient", buildJsonObject { put("deleted", true) })
    }
}
