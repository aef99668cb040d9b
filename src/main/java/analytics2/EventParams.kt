package analytics2

import android.os.Bundle

object EventParams {
    /**
     * Headers first, then the event's own params, which win on a shared key.
     */
    fun merge(headers: Map<String, Any?>, params: Map<String, Any?>): Map<String, Any?> = headers + params

    /**
     * Null values are left out; types a Bundle has no put for go in as their text.
     */
    fun toBundle(params: Map<String, Any?>): Bundle = Bundle().apply {
        params.forEach { (key, value) ->
            when (value) {
                null -> Unit
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }
    }
}
