package feedback.ui

import android.content.Context
import java.util.UUID

/**
 * The SDK's id of this install: made once, then kept in the SDK's preferences.
 */
object DeviceIdentity {
    private const val PREFS = "feedback_sdk"
    private const val KEY = "uid"

    fun uid(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
