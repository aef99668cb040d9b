// Stand-in for Firebase Remote Config (firebase-config), which no reachable registry serves, under the
// names the remote config data source calls it by. There is no config server: a fetch fails, nothing is
// activated, and values come from the defaults set in memory.
package ru.quarevio

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject

/** One stored set of values: [c] puts, [b] gets. */
class ConfigCache {
    @Volatile var container: ConfigContainer? = null

    fun c(container: ConfigContainer): Task<ConfigContainer> = Tasks.forResult(container.also { this.container = it })

    fun b(): Task<ConfigContainer?> = Tasks.forResult(container)
}
