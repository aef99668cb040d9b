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

/** Keeps the settings where the fetch reads them. */
class ConfigSettingsTask(private val remoteConfig: RemoteConfigInstance, private val settings: FetchSettings, private val id: Int) : Callable<Unit> {
    override fun call() {
        remoteConfig.fetchHandler.g.a.putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
    }
}
