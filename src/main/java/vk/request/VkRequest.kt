/*
 * Base for API requests: execute adds shared parameters, builds a method call and hands it with
 * itself to the manager.
 */
package vk.request

import api.ApiManager
import api.ApiMethod
import api.ApiRequest
import api.RequestConfig
import command.ApiRequestBase

abstract class VkRequest(
    private var method: String,
    private val apiVersionOverride: String? = null
) : ApiRequestBase(), ApiRequest {

    @Volatile
    private var cacheEnabled: Boolean = false

    @Volatile
    private var retryEnabled: Boolean = false

    /**
     * Mutated by execute, so repeated executions reuse and overwrite the same map.
     */
    val params: LinkedHashMap<String, String> = linkedMapOf()

    override fun execute(manager: ApiManager): Any? {
        val config = manager.config()
        val apiVersion = apiVersionOverride ?: config.defaultVersion()

        // These keys overwrite any caller-set values. external_device_id is added only when
        // non-null.
        params["lang"] = config.lang()
        params["device_id"] = config.deviceId().value
        config.externalDeviceId().value?.let { params["external_device_id"] = it }
        params["v"] = apiVersion

        val methodCall = newBuilder(config)
            .args(params)
            .method(method)
            .version(apiVersion)
            .retry(retryEnabled)
            .cache(cacheEnabled)
            .build()

        return manager.call(methodCall, this)
    }

    /**
     * Subclasses can override this to supply a customised builder.
     */
    protected open fun newBuilder(config: RequestConfig): ApiMethod.Builder {
        return ApiMethod.Builder()
    }

    companion object
}
