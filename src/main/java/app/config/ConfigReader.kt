package app.config

import android.content.Context
import org.json.JSONObject

/**
 * Reads the store's services config from the app's assets; a key is a slash path such as
 * "client/app_id". A missing file or key gives an empty string.
 */
class ConfigReader(private val fileName: String = "agconnect-services.json") {

    fun read(context: Context): Config {
        val json = runCatching {
            context.assets.open(fileName).bufferedReader().use { JSONObject(it.readText()) }
        }.getOrElse { JSONObject() }
        return Config(json)
    }

    class Config(private val json: JSONObject) {
        fun getString(path: String): String {
            val keys = path.split('/')
            var node: JSONObject = json
            for (key in keys.dropLast(1)) {
                node = node.optJSONObject(key) ?: return ""
            }
            return node.optString(keys.last(), "")
        }
    }
}
