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

typealias Task<T> = com.google.android.gms.tasks.Task<T>
typealias OnCompleteListener<T> = com.google.android.gms.tasks.OnCompleteListener<T>
typealias OnFailureListener = com.google.android.gms.tasks.OnFailureListener

class ConfigContainer(val configs: JSONObject, val fetchTime: Date, val abtExperiments: JSONArray, val personalization: JSONObject, val templateVersion: Long) {
    companion object {
        val EMPTY_FETCH_TIME = Date(0L)
    }
}

/** One stored set of values: [c] puts, [b] gets. */
class ConfigCache {
    @Volatile var container: ConfigContainer? = null

    fun c(container: ConfigContainer): Task<ConfigContainer> = Tasks.forResult(container.also { this.container = it })

    fun b(): Task<ConfigContainer?> = Tasks.forResult(container)
}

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

class RemoteConfigInstance {
    val executor: Executor = Executors.newSingleThreadExecutor()
    val parameterHandler = ConfigParameterHandler()
    val defaultConfigsCache = parameterHandler.defaultsCache
    val fetchHandler = ConfigFetchHandler()
}

class RemoteConfigComponent {
    private val default = RemoteConfigInstance()

    fun getDefault(): RemoteConfigInstance = default
}

class ComponentContainer private constructor() {
    private val components = mapOf<Class<*>, Any>(RemoteConfigComponent::class.java to RemoteConfigComponent())

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T = components.getValue(type) as T

    companion object {
        private val instance = ComponentContainer()

        fun getInstance(): ComponentContainer = instance
    }
}

class FetchSettings(builder: Builder) {
    val minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds
    val fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds

    class Builder {
        var minimumFetchIntervalInSeconds = ConfigFetchHandler.i
        var fetchTimeoutInSeconds = 60L
    }
}

/** Keeps the settings where the fetch reads them. */
class ConfigSettingsTask(private val remoteConfig: RemoteConfigInstance, private val settings: FetchSettings, private val id: Int) : Callable<Unit> {
    override fun call() {
        remoteConfig.fetchHandler.g.a.putLong("minimum_fetch_interval_in_seconds", settings.minimumFetchIntervalInSeconds)
    }
}

object TaskUtils {
    fun <T> call(executor: Executor, callable: Callable<T>): Task<T> = Tasks.call(executor, callable)

    fun <T> forResult(result: T): Task<T> = Tasks.forResult(result)
}

/** The fetch from the config server, which can't be had. */
class FetchCallable(
    private val fetchHandler: ConfigFetchHandler,
    private val minimumFetchInterval: Long,
    private val headers: Map<String, String>,
) : Continuation<ConfigContainer?, Task<ConfigContainer>> {
    override fun then(task: Task<ConfigContainer?>): Task<ConfigContainer> =
        Tasks.forException(IllegalStateException("No remote config server"))
}

/** Makes a fetched set the activated one. */
class ActivateListener(private val remoteConfig: RemoteConfigInstance) : SuccessContinuation<ConfigContainer, Boolean> {
    override fun then(container: ConfigContainer?): Task<Boolean> =
        Tasks.forResult(container?.let { remoteConfig.parameterHandler.activatedCache.c(it) } != null)
}

object EmptyResultListener {
    val INSTANCE = SuccessContinuation<ConfigContainer, Unit> { Tasks.forResult(Unit) }
}
