/*
 * Builds the block that sets up an outgoing ResponseChannel. executeRequest reads the stored
 * device session under the storage mutex, then returns a lambda that applies the URL from
 * buildUrl, the headers from addHeaders and the error attribute, in that order. Client headers are
 * added only for HeadersClient settings.
 */
package network.headers

import config.ClientConfigurator
import config.ScopeLauncher
import errors.ApiError
import http.ContentType
import http.HttpProtocol
import http.UrlProtocol
import http.setPath
import kotlinx.coroutines.sync.withLock
import requests.ResponseChannel
import requests.addHeader
import requests.addParameter
import ru.quarevio.shared.network.request.HeadersSettings
import ru.quarevio.shared.network.request.HeadersSettings.HeadersClient
import ru.quarevio.shared.network.request.UrlSettings
import ru.quarevio.shared.network.request.UrlSettings.GraphqlUrlSettings
import ru.quarevio.shared.network.request.UrlSettings.PathUrlSettings
import ru.quarevio.shared.network.request.UrlSettings.SuffixUrlSettings
import session.DeviceSession
import session.SessionType
import session.TokenStorage
import urls.ClientUrl

class RequestHeaderBuilder(
    private val configurator: ClientConfigurator,
    private val storageProvider: TokenStorage,
    private val requestAttributes: RequestAttributes
) : ScopeLauncher {

    private fun ResponseChannel.addHeaders(
        headersSettings: HeadersSettings,
        deviceSession: DeviceSession?,
        prefValue: String?
    ) {
        val headersBuilder = headers
        // Starts as the stored session and is replaced by the settings' client session when one is
        // given, so the header checks below use whichever session applies.
        var session: DeviceSession? = deviceSession

        headersBuilder["Content-Type"] = ContentType.Common.defaultType.toString()

        if (headersSettings is HeadersClient) {
            val clientSession = headersSettings.client

            addHeader("x-warp-consumer", "MOBILE")
            addHeader("x-warp-ui-type", configurator.uiType.value)
            addHeader("x-warp-ui-app", configurator.uiApp.value)
            addHeader("x-warp-ui-ver", configurator.uiVersion)
            addHeader("x-warp-platform-ver", configurator.platformVersion)

            val gity = configurator.gity
            // Optional client headers are skipped when the configured value is null or empty
            // rather than sent blank.
            if (!gity.isNullOrEmpty()) {
                addHeader("x-warp-gity", gity)
            }

            val uid = configurator.uid
            if (!uid.isNullOrEmpty()) {
                addHeader("x-warp-uid", uid)
            }

            // Сессия клиента из настроек заголовков имеет приоритет над сохранённой
            if (clientSession != null) {
                session = clientSession
            }
            val sessionValue = session?.a()
            if (!sessionValue.isNullOrEmpty()) {
                // The token is sent with exactly one JWT prefix, e.g. abc becomes JWT abc, while
                // JWT abc is left as is.
                addHeader(HttpProtocol.headerName(), sessionValue.withJwtPrefix())
            }
            // A null session also differs from ORDER, so requests without any session still get
            // this header.
            if (session?.b() != SessionType.ORDER) {
                addHeader("x-new-auth-compatible", "1")
            }
        }
        addHeader("x-prfr-q-val", prefValue)
        // Headers from the settings are added last, for every settings type, after the client
        // headers.
        headersSettings.headers.forEach { header ->
            addHeader(header.key, header.value)
        }
    }

    private fun ResponseChannel.configureUrl(urlSettings: UrlSettings) {
        url {
            val clientUrl = buildUrl(urlSettings)

            // Scheme, host, port and path all come from the URL built by buildUrl; a missing port
            // is stored as 0.
            this.protocol = UrlProtocol.forScheme(clientUrl.scheme)
            this.host = clientUrl.host
            this.port = clientUrl.port ?: 0
            this.setPath(clientUrl.path)
            urlSettings.parameters.forEach { addParameter(it.key, it.value) }
        }
    }

    private fun String.withJwtPrefix(): String =
        if (this.startsWith("JWT ")) this else "JWT $this"

    /**
     * Возвращает блок настройки запроса: url, заголовки и атрибут ошибки.
     */
    suspend fun executeRequest(
        url: UrlSettings,
        headersSettings: HeadersSettings,
        apiError: ApiError,
        prefValue: String? = null
    ): ResponseChannel.() -> Unit {

        // The session is read once, here, and the returned block keeps this snapshot, so a session
        // saved after this call is not seen.
        val deviceSession = storageProvider.mutex.withLock {
            storageProvider.session.deviceSession
        }

        return {
            this.configureUrl(url)

            addHeaders(
                headersSettings = headersSettings,
                deviceSession = deviceSession,
                prefValue = prefValue
            )

            attributes.put(requestAttributes.errorKey, apiError)
        }
    }

    /**
     * Формирует url из настроек [UrlSettings]
     */
    fun buildUrl(url: UrlSettings): ClientUrl {
        val base = when (url) {
            is SuffixUrlSettings -> configurator.suffixUrl
            is GraphqlUrlSettings -> configurator.graphqlUrl
            is PathUrlSettings -> url.suffix
        }

        // Exactly one slash joins base and path, e.g. base a/b/ and path /c give a/b/c.
        return ClientUrl("${base.removeSuffix("/")}/${url.path.removePrefix("/")}")
    }

    companion object

}
