package analytics2

import android.content.Context
import android.provider.Settings

/** The device's Android ID, or null where the system gives none. */
class AndroidIdProvider {
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    companion object {
        val instance = AndroidIdProvider()
    }
}
