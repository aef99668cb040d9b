package ru.quarevio

import android.content.Context

/** The app's feature flags, kept in its preferences (the flags file the start reads too); off until set. */
class FeatureConfig(context: Context) : KeyValueStorage {
    private val flags = context.getSharedPreferences("flags", Context.MODE_PRIVATE)

    override fun getBoolean(key: String): Boolean = flags.getBoolean(key, false)
}
