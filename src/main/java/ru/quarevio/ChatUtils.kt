package ru.quarevio

import org.json.JSONObject

object ChatUtils {
    /** The string under [key], or null when it is absent or JSON null. */
    fun getStringOrNull(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key)
}
