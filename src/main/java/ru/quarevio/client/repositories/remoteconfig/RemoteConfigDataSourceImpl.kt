/*
 * Wraps a remote configuration instance taken from the component container, and on construction
 * queues fetch settings with a one-hour minimum interval and a five-second timeout on that
 * instance's executor. fetch chains fetching, a continuation and activation, then reports to the
 * callback. getLong and getBoolean first read the activated container, notifying parameter
 * listeners on a hit. They then fall back to the defaults container, and finally log and return 0
 * or false. setDefaults turns every value into a string and stores the result as a defaults
 * container.
 */
package ru.quarevio.client.repositories.remoteconfig

import android.util.Log
import com.google.firebase.concurrent.FirebaseExecutors
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.quarevio.ActivateListener
import ru.quarevio.ComponentContainer
import ru.quarevio.ConfigContainer
import ru.quarevio.ConfigDefaults
import ru.quarevio.ConfigParameterHandler
import ru.quarevio.ConfigSettingsTask
import ru.quarevio.ContinuationUtils
import ru.quarevio.EmptyResultListener
import ru.quarevio.FetchCallable
import ru.quarevio.FetchCallback
import ru.quarevio.FetchSettings
import ru.quarevio.RemoteConfigComponent
import ru.quarevio.RemoteConfigDataSource
import ru.quarevio.RemoteConfigInstance
import ru.quarevio.TaskUtils

class RemoteConfigDataSourceImpl : RemoteConfigDataSource {

    /**
     * Looked up again on every read, so each method copies it into a local and works against one
     * lookup for the whole call.
     */
    val remoteConfig: RemoteConfigInstance
        get() = ComponentContainer.getInstance().get(RemoteConfigComponent::class.java).getDefault()

    init {
        val configSettings: FetchSettings.Builder.() -> Unit = {
            minimumFetchIntervalInSeconds = 3600L
            fetchTimeoutInSeconds = 5L
        }
        // The builder is filled by the lambda before FetchSettings reads it, so the two interval
        // values are in place when the settings object is made.
        val builder = FetchSettings.Builder()
        configSettings(builder)
        val settings = FetchSettings(builder)
        val remoteConfig = remoteConfig
        TaskUtils.call(remoteConfig.executor, ConfigSettingsTask(remoteConfig, settings, 2))
    }

    override fun fetch(callback: FetchCallback) {
        val remoteConfig = remoteConfig
        val fetchHandler = remoteConfig.fetchHandler
        // Fetch with the stored minimum interval, then activate the fetched values
        val minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds", ConfigFetchHandler.i)
        // Copied so the fetch type header below goes only into this request's map, not into the
        // handler's own headers.
        val headers = HashMap(fetchHandler.h)
        headers["X-Firebase-RC-Fetch-Type"] = ConfigFetchHandler.FetchType.BASE.a() + "/1"
        // A completion listener fires on success and on failure alike, so on failure both attached
        // listeners receive the outcome.
        fetchHandler.e.b()
            .continueWithTask(fetchHandler.c, FetchCallable(fetchHandler, minimumFetchInterval, headers))
            .onSuccessTask(FirebaseExecutors.directExecutor(), ContinuationUtils.CONTINUATION)
            .onSuccessTask(remoteConfig.executor, ActivateListener(remoteConfig))
            .addOnCompleteListener(FetchSuccessListener(callback))
            .addOnFailureListener(FetchFailureListener(callback))
    }

    override fun getLong(key: String): Long {
        val handler = remoteConfig.parameterHandler
        val activated = ConfigParameterHandler.getContainer(handler.activatedCache)
        val activatedValue: Long? = if (activated != null) {
            try {
                // org.json throws JSONException when the key is absent or not numeric, and that is
                // treated as no activated value; a stored string such as "42" still reads as 42.
                activated.configs.getLong(key)
            } catch (e: JSONException) {
                null
            }
        } else {
            null
        }
        if (activatedValue != null) {
            // Listeners are told only about values served from the activated container, never
            // about defaults or the zero fallback.
            handler.notifyListeners(key, ConfigParameterHandler.getContainer(handler.activatedCache))
            return activatedValue
        }
        val defaults = ConfigParameterHandler.getContainer(handler.defaultsCache)
        var defaultValue: Long? = null
        if (defaults != null) {
            try {
                defaultValue = defaults.configs.getLong(key)
            } catch (e: JSONException) {
            }
        }
        if (defaultValue != null) {
            return defaultValue
        }
        ConfigParameterHandler.logMissingValue(key, "Long")
        // A key missing from both containers reads as 0, which callers cannot tell apart from a
        // stored zero.
        return 0L
    }

    override fun setDefaults(defaults: ConfigDefaults) {
        val remoteConfig = remoteConfig
        // Byte arrays are stored as strings, everything else by its string form
        val stringDefaults = HashMap<String, String>()
        // For example, a byte array holding the text abc becomes "abc", the number 5 becomes "5"
        // and true becomes "true", so the getters later parse all defaults from strings.
        for ((key, value) in defaults.values) {
            if (value is ByteArray) {
                stringDefaults[key] = String(value)
                continue
            }
            stringDefaults[key] = value.toString()
        }
        val container: ConfigContainer
        try {
            val fetchTime = ConfigContainer.EMPTY_FETCH_TIME
            val jsonArray = JSONArray()
            val jsonObject = JSONObject()
            val configs = JSONObject(stringDefaults as Map<*, *>)
            // The container carries only the configs object, with an empty array, an empty object,
            // the empty fetch time and 0.
            container = ConfigContainer(configs, fetchTime, jsonArray, jsonObject, 0L)
        } catch (e: JSONException) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
            TaskUtils.forResult(null)
            return
        }
        remoteConfig.defaultConfigsCache.c(container).onSuccessTask(FirebaseExecutors.directExecutor(), EmptyResultListener.INSTANCE)
    }

    override fun getBoolean(key: String): Boolean {
        val handler = remoteConfig.parameterHandler
        val activated = ConfigParameterHandler.getContainer(handler.activatedCache)
        // Read as a string so that the true and false patterns decide the result, rather than the
        // JSON type.
        val activatedValue: String? = if (activated != null) {
            try {
                activated.configs.getString(key)
            } catch (e: JSONException) {
                null
            }
        } else {
            null
        }
        // A value that matches neither pattern does not end the lookup; it falls through to the
        // defaults container.
        if (activatedValue != null) {
            if (ConfigParameterHandler.TRUE_PATTERN.matcher(activatedValue).matches()) {
                handler.notifyListeners(key, ConfigParameterHandler.getContainer(handler.activatedCache))
                return true
            }
            if (ConfigParameterHandler.FALSE_PATTERN.matcher(activatedValue).matches()) {
                handler.notifyListeners(key, ConfigParameterHandler.getContainer(handler.activatedCache))
                return false
            }
        }
        val defaults = ConfigParameterHandler.getContainer(handler.defaultsCache)
        var defaultValue: String? = null
        if (defaults != null) {
            try {
                defaultValue = defaults.configs.getString(key)
            } catch (e: JSONException) {
            }
        }
        if (defaultValue != null) {
            if (ConfigParameterHandler.TRUE_PATTERN.matcher(defaultValue).matches()) {
                return true
            }
            if (ConfigParameterHandler.FALSE_PATTERN.matcher(defaultValue).matches()) {
                return false
            }
        }
        ConfigParameterHandler.logMissingValue(key, "Boolean")
        // With no matching value in either container, the result is false.
        return false
    }
}
