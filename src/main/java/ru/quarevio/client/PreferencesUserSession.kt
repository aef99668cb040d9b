/*
 * Backs the user session with the private "session" preferences: the token, numeric user id,
 * signed-in and pending users as JSON, timestamps and tokens, each under its own key. It is also
 * its own credential storage for the network layer, since storage returns this. clearCache removes
 * the login state but leaves the temporary token, auth key and email-check time in place. The
 * selected-city check reads the separate "city" preferences instead.
 */
package ru.quarevio.client

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.json.Json
import ru.quarevio.UserSession
import ru.quarevio.client.networking.NetworkJwtCredentialStorage
import ru.quarevio.client.repositories.user.data.User

/**
 * The app's user session, kept in its preferences: the signed-in user, the login in progress, the
 * order token a push brought; the JWT-expiry logout clears it.
 */
class PreferencesUserSession(context: Context, private val uid: String) : UserSession,
    NetworkJwtCredentialStorage.Session, NetworkJwtCredentialStorage.Storage {

    override val preferences: SharedPreferences = context.getSharedPreferences("session", Context.MODE_PRIVATE)
    /**
     * Opens the same "city" file that PreferencesCityStorage writes, only to test whether a city
     * is saved.
     */
    private val cities = context.getSharedPreferences("city", Context.MODE_PRIVATE)

    override val storage: NetworkJwtCredentialStorage.Storage get() = this

    override fun getUid() = uid

    override fun hasToken() = preferences.contains(TOKEN)

    override fun setToken(token: String) = preferences.edit().putString(TOKEN, token).apply()

    /**
     * The id is stored as an Int and returned as text, or null when never set. For example,
     * setId(7) makes this "7".
     */
    override val userId: String?
        get() = if (preferences.contains(USER_ID)) preferences.getInt(USER_ID, 0).toString() else null

    override fun setId(id: Int) = preferences.edit().putInt(USER_ID, id).apply()

    override var user: User?
        get() = readUser(USER)
        set(value) = writeUser(USER, value)

    override var pendingUser: User?
        get() = readUser(PENDING_USER)
        set(value) = writeUser(PENDING_USER, value)

    /**
     * Reads 0 when never written.
     */
    override var lastUpdated: Long
        get() = preferences.getLong(LAST_UPDATED, 0)
        set(value) = preferences.edit().putLong(LAST_UPDATED, value).apply()

    /**
     * Assigning null stores a null string, which SharedPreferences treats as removing the key; the
     * same holds for the other nullable string setters here.
     */
    override var orderToken: String?
        get() = preferences.getString(ORDER_TOKEN, null)
        set(value) = preferences.edit().putString(ORDER_TOKEN, value).apply()

    override var lastEmailCheckTime: Long
        get() = preferences.getLong(SENT_CONFIRM_EMAIL_TIME, 0)
        set(value) = preferences.edit().putLong(SENT_CONFIRM_EMAIL_TIME, value).apply()

    /**
     * Same effect as clearCache.
     */
    override fun clearSession() = clearCache()

    /** The city store keeps the chosen city in the "city" preferences. */
    override fun hasSelectedCity() = cities.contains("city")

    override var temporaryToken: String?
        get() = preferences.getString(TEMPORARY_TOKEN, null)
        set(value) = preferences.edit().putString(TEMPORARY_TOKEN, value).apply()

    override var authKey: String?
        get() = preferences.getString(AUTH_KEY, null)
        set(value) = preferences.edit().putString(AUTH_KEY, value).apply()

    override fun clearCache() {
        // The temporary token, auth key and email-check time are not removed, so they outlive a
        // logout.
        preferences.edit().remove(TOKEN).remove(USER_ID).remove(USER).remove(PENDING_USER).remove(LAST_UPDATED)
            .remove(ORDER_TOKEN).apply()
    }

    /** [clearCache] has cleared the session by then. */
    override fun onCredentialsExpired() {}

    private fun readUser(key: String) = preferences.getString(key, null)?.let { Json.decodeFromString(User.serializer(), it) }

    /**
     * A null user becomes a null string, which removes the key, so the matching getter then
     * returns null.
     */
    private fun writeUser(key: String, user: User?) =
        preferences.edit().putString(key, user?.let { Json.encodeToString(User.serializer(), it) }).apply()

    private companion object {
        const val TOKEN = "token"
        const val USER_ID = "user_id"
        const val USER = "user"
        const val PENDING_USER = "pending_user"
        const val LAST_UPDATED = "last_updated"
        const val ORDER_TOKEN = "order_token"
        const val TEMPORARY_TOKEN = "pref_temp_token"
        const val AUTH_KEY = "auth_key"
        const val SENT_CONFIRM_EMAIL_TIME = "key_sent_confirm_email_time"
    }
}
