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

class AccountsState {
    private val nextId = AtomicLong(100)

    /** A PIN older than this is refused. */
    @Volatile var pinTtlMillis: Long = 5 * 60 * 1000L
    val maxPinAttempts = 3

    /** Whether a login whose account has no name is asked for it (the FillUserInfo step) before its token. */
    @Volatile var askForName: Boolean = false

    val accounts: MutableMap<String, Account> = ConcurrentHashMap()
    val sessions: MutableMap<String, LoginSession> = ConcurrentHashMap()

    /** Every SMS the stand-in "sent", newest last. */
    val sms: MutableList<SentPin> = CopyOnWriteArrayList()

    /** Tokens handed out by [signIn]: token -> (network, account id there). */
    val socialTokens: MutableMap<String, Pair<String, String>> = ConcurrentHashMap()
    val deeplinkTokens: MutableMap<String, DeeplinkToken> = ConcurrentHashMap()

    fun account(phone: String? = null, social: String? = null, name: String? = null): Account =
        accounts.values.firstOrNull { (phone != null && it.phone == phone) || (social != null && it.data["social"] == social) }
            ?: Account(nextId.incrementAndGet().toString(), name, phone).also { account ->
                social?.let { account.data["social"] = it }
                accounts[account.id] = account
            }

    /** The sign-in stand-in: the caller chooses the account on [network] and gets a token for it. */
    fun signIn(network: String, accountId: String): String =
        "$network-${UUID.randomUUID()}".also { socialTokens[it] = network to accountId }

    fun deeplinkToken(accountId: String, ttlMillis: Long = 60_000): String =
        UUID.randomUUID().toString().also { deeplinkTokens[it] = DeeplinkToken(accountId, System.currentTimeMillis() + ttlMillis) }
}
