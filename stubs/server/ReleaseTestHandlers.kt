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
    registry.register("deleteClient") { call ->
        val userId = call.token?.userId
            ?: return@register GraphQlReply.error("E_AUTH_ACCESS_DENIED", "Only a signed-in client may be deleted")
        call.state.data.accounts.deletedUsers += userId
        call.token?.let { call.state.revokeToken(it.token) }
        GraphQlReply.data("deleteClient", buildJsonObject { put("deleted", true) })
    }
}
