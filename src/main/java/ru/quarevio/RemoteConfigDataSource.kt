package ru.quarevio

/** The app's remote settings: fetched from the config server, read with defaults. */
interface RemoteConfigDataSource {
    fun fetch(callback: FetchCallback)
    fun getLong(key: String): Long
    fun setDefaults(defaults: ConfigDefaults)
    fun getBoolean(key: String): Boolean
}
