/*
 * Describes the extra HTTP headers a request carries. Each subclass runs a builder lambda once, at
 * construction, against a fresh mutable map, and keeps a read-only copy of what the lambda put.
 */
package ru.quarevio.shared.network.request

import ru.quarevio.Credential

sealed class HeadersSettings {
    abstract val headers: Map<String, String>

    @JvmInline
    value class AdditionalHeadersBuilder(
        val headers: MutableMap<String, String> = mutableMapOf()
    ) {
        // Overwrites any earlier value for the same key, so the last put wins.
        fun put(key: String, value: String) {
            headers[key] = value
        }
    }

    class ClientHeaders(
        val client: Credential? = null,
        addHeaders: AdditionalHeadersBuilder.() -> Unit = {},
    ) : HeadersSettings() {
        override val headers: Map<String, String> = AdditionalHeadersBuilder()
            .apply(addHeaders)
            .headers
            .toMap()
    }

    class CustomHeaders(
        addHeaders: AdditionalHeadersBuilder.() -> Unit = {}
    ) : HeadersSettings() {
        override val headers: Map<String, String> = AdditionalHeadersBuilder()
            .apply(addHeaders)
            .headers
            .toMap()
    }
}
