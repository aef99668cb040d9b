// Stand-in for Firebase Remote Config (firebase-config), which no reachable registry serves, under the
// names the remote config data source calls it by. There is no config server: a fetch fails, nothing is
// activated, and values come from the defaults set in memory.
package ru.quarevio

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

class ConfigParameterHandler {
    val activatedCache = ConfigCache()
    val defaultsCache = ConfigCache()

    fun notifyListeners(key: String, container: ConfigContainer?) {}

    companion object {
        val TRUE_PATTERN: Pattern = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)
        val FALSE_PATTERN: Pattern = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE)

        fun getContainer(cache: ConfigCache): ConfigContainer? = cache.container

        fun logMissingValue(key: String, type: String) {}
    }
}
