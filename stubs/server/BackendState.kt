// Backend stand-in for tests and the start: the settings and the in-memory state of the local server.
package server

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Settings a test or the start may change while the server runs.
 */
class BackendSettings {
    /** Clients whose version header is under this get 418 (unless the request is version-agnostic). */
    @Volatile var minVersion: String = "0"
    @Volatile var latestVersion: String = "0"
    @Volatile var updateUrl: String? = null
    @Volatile var minOsVersion: String = "0"
    @Volatile var tokenTtlMillis: Long = 60 * 60 * 1000L
}

class TokenRecord(
    val token: String,
    val type: String,
    @Volatile var userId: String?,
    @Volatile var expiresAt: Long,
) {
    val isExpired: Boolean get() = System.currentTimeMillis() >= expiresAt
}

class RecordedRequest(val method: String, val path: String, val operation: String?, val status: Int)

class BackendState(private val settings: BackendSettings) {
    private val tokens = ConcurrentHashMap<String, TokenRecord>()

    /** Every request served, in order, with the status it got. */
    val requests: MutableList<RecordedRequest> = CopyOnWriteArrayList()

    /** A/B experiments: id -> the ids of its variants. */
    val experiments: MutableMap<Int, List<Int>> = ConcurrentHashMap()

    /** Cities, orders, profiles, news and the rest of the client data layer's state. */
    val data: DataState = DataState()

    fun issueToken(type: String = "SESSION", userId: String? = null): TokenRecord {
        val token = UUID.randomUUID().toString().replace("-", "")
        val record = TokenRecord(token, type, userId, System.currentTimeMillis() + settings.tokenTtlMillis)
        tokens[token] = record
        return record
    }

    /** The record for an Authorization value, with or without the "JWT " prefix, expired or not. */
    fun findToken(authorization: String?): TokenRecord? {
        val token = authorization?.trim()?.removePrefix("JWT ")?.trim()
        if (token.isNullOrEmpty()) return null
        return tokens[token]
    }

    fun validToken(authorization: String?): TokenRecord? = findToken(authorization)?.takeIf { !it.isExpired }

    /** Replaces a known token (expired ones too) by a new one for the same user. */
    fun renewToken(old: TokenRecord): TokenRecord {
        tokens.remove(old.token)
        return issueToken(old.type, old.userId)
    }

    /** Prolongs a token and hands back the same one. */
    fun touchToken(record: TokenRecord): TokenRecord {
        record.expiresAt = System.currentTimeMillis() + settings.tokenTtlMillis
        return record
    }

    fun expireToken(authorization: String) {
        findToken(authorization)?.expiresAt = 0
    }

    fun expireAllTokens() {
        tokens.values.forEach { it.expiresAt = 0 }
    }

    fun revokeToken(authorization: String) {
        findToken(authorization)?.let { tokens.remove(it.token) }
    }

    val summaries = SummaryState()
    val accounts = AccountsState()

    /** Short and tracked web links: a short link's key (or a web link's last path segment) -> the app link it opens. */
    val shortLinks: MutableMap<String, String> = ConcurrentHashMap()
    val albums = AlbumsState()
    val chats = ChatsState()
}

/** Compares dotted versions part by part as numbers ("5.10" > "5.9"); missing parts count as 0. */
fun compareVersions(a: String, b: String): Int {
    val left = a.split('.', '-', '_').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val right = b.split('.', '-', '_').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val diff = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
        if (diff != 0) return diff
    }
    return 0
}
