/*
 * Fills a URL builder from a URL template, setting protocol from its scheme, host, port and path
 * with the optional extension appended. It then appends extra query parameters to the request
 * builder's URL.
 */
package ru.quarevio.shared.network.engine

import ru.quarevio.HttpRequestBuilder
import ru.quarevio.UrlBuilder
import ru.quarevio.UrlProtocol
import ru.quarevio.UrlTemplate

private class BuildUrlLambda(
    private val thisBuildUrl: HttpRequestBuilder,
    private val uri: UrlTemplate,
    private val urlExtension: String?,
    private val additionalQueryParameters: Map<String, String?>,
) : Function2<UrlBuilder, UrlBuilder, Unit> {
    override fun invoke(urlBuilder: UrlBuilder, otherBuilder: UrlBuilder) {
        urlBuilder.protocol =
            UrlProtocol.fromScheme(uri.url.protocol)
        urlBuilder.host = uri.url.host
        // A missing port is reported as -1 and mapped to 0
        urlBuilder.port = uri.url.port.takeIf { it != -1 } ?: 0
        urlBuilder.encodedPath = uri.url.path.trimMargin("/") + (urlExtension ?: "")

        additionalQueryParameters.forEach {
            // Entries with a null value are skipped rather than appended as empty parameters.
            it.value?.let { nonNullValue ->
                thisBuildUrl.url.parameters.append(it.key, nonNullValue)
            }
        }
    }
}
