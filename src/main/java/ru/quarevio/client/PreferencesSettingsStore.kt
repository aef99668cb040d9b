package ru.quarevio.client

import android.content.Context
import kotlinx.serialization.json.Json
import ru.quarevio.DefaultedSettingsKey
import ru.quarevio.SettingsKey
import ru.quarevio.SettingsStore

/** The app's settings, kept as JSON in its preferences; a key with a default reads it until written. */
class PreferencesSettingsStore(context: Context) : SettingsStore {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: SettingsKey<T>): T? {
        val value = preferences.getString(key.name, null) ?: return (key as? DefaultedSettingsKey<T>)?.defaultValue
        return Json.decodeFromString(key.serializer, value)
    }

    override fun <T> put(key: SettingsKey<T>, value: T) {
        preferences.edit().putString(key.name, Json.encodeToString(key.serializer, value)).apply()
    }
}
