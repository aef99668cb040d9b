package feedback.ui

import android.net.Uri
import android.os.Build
import java.util.Locale

object UriQueryAppender {
    /**
     * Appends the named device parameters; a name it doesn't know is sent as "nodata".
     */
    fun appendSystemParams(builder: Uri.Builder, names: List<String>) {
        names.forEach {
            val value = when (it) {
                "platform" -> "android"
                "os_version" -> Build.VERSION.RELEASE
                "device" -> Build.MODEL
                "language" -> Locale.getDefault().toLanguageTag()
                else -> null
            }
            builder.appendQueryParameter(it, value ?: "nodata")
        }
    }
}
