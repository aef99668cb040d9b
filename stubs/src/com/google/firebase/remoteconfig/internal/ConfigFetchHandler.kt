// Stand-in for Firebase Remote Config's fetch handler (firebase-config), which no reachable registry
// serves, with the members the remote config data source reads: the stored settings (g.a), the custom
// headers (h), the fetched values (e) and the executor (c).
package com.google.firebase.remoteconfig.internal

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import ru.quarevio.ConfigCache

class ConfigFetchHandler {
    val g = Metadata()
    val h: Map<String, String> = emptyMap()
    val e = ConfigCache()
    val c: Executor = Executors.newSingleThreadExecutor()

    class Metadata {
        val a = Settings()
    }

    class Settings {
        private val values = ConcurrentHashMap<String, Long>()

        fun getLong(key: String, default: Long): Long = values[key] ?: default

        fun putLong(key: String, value: Long) {
            values[key] = value
        }
    }

    enum class FetchType(private val value: String) {
        BASE("BASE");

        fun a(): String = value
    }

    companion object {
        /** The default minimum interval between fetches: 12 hours. */
        const val i = 43_200L
    }
}
