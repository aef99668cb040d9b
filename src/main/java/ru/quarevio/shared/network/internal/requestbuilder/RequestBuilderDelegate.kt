/*
 * Builds the pieces of an outgoing Ktor HTTP request: a header map, a full URL, and a configurator
 * lambda to run on an HttpRequestBuilder. buildHeaders and buildRequest both read the stored
 * credential under the provider's mutex. Each then adds the same x-warp identity headers and a JWT
 * Authorization header, where a credential passed in wins over the stored one. The lambda from
 * buildRequest calls buildUrl when it runs and stores requestInfo as a request attribute under the
 * config's key.
 */
package ru.quarevio.shared.network.internal.requestbuilder

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import kotlinx.coroutines.sync.withLock
import ru.quarevio.AppInfo
import ru.quarevio.SessionHolder as BaseHeadersProvider
import ru.quarevio.ClientConfig
import ru.quarevio.Credential
import ru.quarevio.ParsedUrl
import request.ApiError
import ru.quarevio.shared.network.credential.JwtCredentialType
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.UrlSettings

internal class RequestBuilderDelegate(
    private val appInfo: AppInfo,
    private val baseHeadersProvider: BaseHeadersProvider,
    private val config: ClientConfig,
) {

    suspend fun buildHeaders(
        credential: Credential?
    ): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // Storage is loaded while holding the provider's mutex, so the read never overlaps other
        // code that takes the same lock.
        val storedCredential = baseHeadersProvider.mutex.withLock {
            baseHeadersProvider.storage.load()
        }

        // X-warp headers
        result["x-warp-consumer"] = X_WARP_CONSUMER
        result["x-warp-ui-type"] = appInfo.uiType.value
        result["x-warp-ui-app"] = appInfo.uiApp.value()
        result["x-warp-ui-ver"] = appInfo.version
        result["x-warp-platform-ver"] = appInfo.platformVersion
        // A null or empty city sends no header at all, rather than an empty value.
        appInfo.city?.let {
            if (it.isNotEmpty()) result["x-warp-gity"] = it
        }
        appInfo.uid?.let {
            if (it.isNotEmpty()) result["x-warp-uid"] = it
        }

        // Credential (provided credential overrides the stored one)
        val cred = credential ?: storedCredential
        val token = cred?.token
        if (!token.isNullOrEmpty()) {
            // The prefix is added only when missing: token "abc" becomes "JWT abc", while "JWT
            // abc" is kept as is. A null or empty token sends no Authorization header.
            val tokenWithPrefix = if (token.startsWith("JWT ")) {
                token
            } else {
                "JWT $token"
            }
            result["Authorization"] = tokenWithPrefix
        }

        // Auth compatible header
        if (cred?.type != JwtCredentialType.ORDER) {
            result["x-new-auth-compatible"] = "1"
        }

        return result
    }

    fun buildUrl(request: UrlSettings): ParsedUrl {
        // PathUrlSettings requests go to alternateUrl; every other kind of UrlSettings goes to
        // serviceUrl.
        val baseUrl = when (request) {
            is UrlSettings.PathUrlSettings -> appInfo.alternateUrl
            else -> appInfo.serviceUrl
        }
        return ParsedUrl("${baseUrl.removeSuffix("/")}/${request.path.removePrefix("/")}")
    }

    suspend fun buildRequest(
        request: UrlSettings,
        options: HeadersSettings,
        requestInfo: ApiError,
        prefValue: String? = null,
    ): HttpRequestBuilder.() -> Unit {

        // 1. Read the stored credential
        val credential = baseHeadersProvider.mutex.withLock {
            baseHeadersProvider.storage.load()
        }

        // 2. Return Configurator Lambda
        return {
            // A. Set URL
            url {
                val targetUrl = buildUrl(request)
                val uri = targetUrl.uri
                protocol = URLProtocol.createOrDefault(uri.scheme)
                host = uri.host
                // -1 means the URI has no explicit port
                port = uri.port.takeIf { it != -1 } ?: 0
                encodedPath = uri.path

                // Parameters whose value is null are left out.
                request.parameters.forEach { (key, value) ->
                    value?.let { parameters.append(key, it) }
                }
            }

            // B. Set Content Type (JSON)
            contentType(ContentType.Application.Json)

            // C. Apply Credential Headers (if required)
            if (options is HeadersSettings.ClientHeaders) {
                val headerCredential = options.client

                // Duplicate X-warp logic
                header("x-warp-consumer", "MOBILE")
                header("x-warp-ui-type", appInfo.uiType.value)
                header("x-warp-ui-app", appInfo.uiApp.value())
                header("x-warp-ui-ver", appInfo.version)
                header("x-warp-platform-ver", appInfo.platformVersion)
                appInfo.city?.let {
                    if (it.isNotEmpty()) header("x-warp-gity", it)
                }
                appInfo.uid?.let {
                    if (it.isNotEmpty()) header("x-warp-uid", it)
                }

                // Apply Credential (Override Headers Credential or Stored Credential)
                val effectiveCredential = headerCredential ?: credential
                val token = effectiveCredential?.token
                if (!token.isNullOrEmpty()) {
                    val tokenWithPrefix = if (token.startsWith("JWT ")) {
                        token
                    } else {
                        "JWT $token"
                    }
                    header("Authorization", tokenWithPrefix)
                }

                // Note: X-new-auth-compatible uses the effective credential logic
                val effectiveCred = headerCredential ?: credential
                if (effectiveCred?.type != JwtCredentialType.ORDER) {
                    header("x-new-auth-compatible", "1")
                }
            }

            // A null value sends no header.
            header("x-prfr-q-val", prefValue)

            // Apply Custom Options Headers
            options.headers.forEach { (key, value) ->
                header(key, value)
            }

            // D. Attach request info attribute
            attributes.put(config.requestInfoKey, requestInfo)
        }
    }

    private companion object {
        /**
         * Value sent as x-warp-consumer by buildHeaders.
         */
        private const val X_WARP_CONSUMER = "MOBILE"
    }

}
