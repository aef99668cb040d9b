package ru.quarevio

import android.content.Context
import ru.quarevio.client.repositories.notifications.internal.NotificationsType

/** The push token and the user's push settings, kept in the app's preferences; each setting is on until turned off. */
internal class PushTokenProvider(context: Context) : PushTokenStore {
    private val preferences = context.getSharedPreferences("push_tokens", Context.MODE_PRIVATE)

    override fun getPushToken(): String? = preferences.getString(KEY_TOKEN, null)

    override fun setPushToken(token: String) = preferences.edit().putString(KEY_TOKEN, token).apply()

    override fun clear() = preferences.edit().remove(KEY_TOKEN).apply()

    override fun isEnabled(type: NotificationsType) = preferences.getBoolean(type.getSettingKey(), true)

    override fun setEnabled(type: NotificationsType, enabled: Boolean) =
        preferences.edit().putBoolean(type.getSettingKey(), enabled).apply()

    private companion object {
        const val KEY_TOKEN = "push_token"
    }
}
