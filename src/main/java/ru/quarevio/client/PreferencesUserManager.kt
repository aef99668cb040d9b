/*
 * Keeps the current user as JSON under "user" in the private "user" preferences. Authorization is
 * judged from the stored credential, not from whether a user is saved.
 */
package ru.quarevio.client

import android.content.Context
import app.ads.AdsKey
import app.notifications.NotificationsDispatcher
import app.notifications.events.NotificationEvents
import app.preferences.CommonPreferences
import app.session.SessionManagerFactory
import kotlinx.serialization.json.Json
import ru.quarevio.AnalyticsEvent
import ru.quarevio.PushTokenProvider
import ru.quarevio.client.repositories.notifications.internal.NotificationsType
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.network.credential.JwtCredentialType

/** The signed-in user whom the JS side hands over, kept in the app's preferences. */
internal class PreferencesUserManager(
    context: Context,
    private val credentials: MainApplication.PreferencesCredentialStore,
    override val uid: String,
) : app.user.UserManager {
    private val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * True only when a credential is stored and its type is CLIENT. With no credential the left
     * side is null, which is not equal to CLIENT, so the result is false.
     */
    override fun isAuthorized() = credentials.load()?.type == JwtCredentialType.CLIENT

    override fun setUser(user: User) {
        preferences.edit().putString("user", Json.encodeToString(User.serializer(), user)).apply()
    }

    /**
     * Null until setUser has stored a user.
     */
    override fun getCurrentUser(): User? =
        preferences.getString("user", null)?.let { Json.decodeFromString(User.serializer(), it) }
}
