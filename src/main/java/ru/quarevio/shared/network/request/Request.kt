/*
 * Models the requests sent to the backend and turns each into an ApiError record of name, query,
 * variables text and URL. Subclasses supply the body producer, URL settings and headers.
 * GraphQL-style requests wrap the query and variables into one JSON object via
 * WarpRequestSurrogate, while SerializedRequest sends its serializer's output as is.
 */
package ru.quarevio.shared.network.request

import request.ApiError
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import ru.quarevio.ApiMethod
import ru.quarevio.shared.network.internal.requestbuilder.RequestBuilderDelegate
import ru.quarevio.shared.network.parse.ElementProducer

sealed class Request {
    abstract val requestName: String
    abstract val serializer: ElementProducer
    val responseParser: ElementProducer?
        get() = when (this) {
            is CustomUrlRequest -> variablesSerializer
            is SerializedRequest -> responseSerializer
            else -> null
        }
    abstract val urlSettings: UrlSettings
    abstract val headersSettings: HeadersSettings

    /**
     * The variables text is produced anew on each call. For the query kinds it holds only the
     * variables element, not the wrapped body. SerializedRequest has no query, so it passes null.
     */
    internal fun toHttpRequest(json: Json, requestBuilder: RequestBuilderDelegate): ApiError {
        val (query, variables) = when (this) {
            is CustomUrlRequest -> query to variablesSerializer.produce(json).toString()
            is GraphQlRequest -> query to variablesSerializer.produce(json).toString()
            is SerializedRequest -> null to serializer.produce(json).toString()
        }
        return ApiError(requestName, query, variables, requestBuilder.buildUrl(urlSettings))
    }

    class SerializedRequest(
        override val requestName: String,
        override val serializer: ElementProducer,
        override val urlSettings: UrlSettings,
        override val headersSettings: HeadersSettings,
        val responseSerializer: ElementProducer?,
    ) : Request()

    class CustomUrlRequest(
        override val requestName: String,
        val query: String,
        val variablesSerializer: ElementProducer,
        override val headersSettings: HeadersSettings.ClientHeaders = HeadersSettings.ClientHeaders(),
    ) : Request() {

        /**
         * A new SuffixUrlSettings is built on each read, so the path is always the default
         * /graphql with no query parameters.
         */
        override val urlSettings: UrlSettings.SuffixUrlSettings
            get() = UrlSettings.SuffixUrlSettings()

        // The body wraps the query together with its serialized variables.
        override val serializer: ElementProducer.SerializerProducer
            get() = ElementProducer.SerializerProducer { json ->
                val warpedQuery = WarpRequestSurrogate(query, variablesSerializer.produce(json))
                // For query "q" and variables {"id":1}, this encodes to
                // {"query":"q","variables":{"id":1}}; the variables are produced again on every
                // call.
                json.encodeToJsonElement(WarpRequestSurrogate.serializer(), warpedQuery)
            }
    }

    class GraphQlRequest(
        override val requestName: String,
        val query: String,
        val variablesSerializer: ElementProducer,
    ) : Request() {
        /**
         * Each read yields a new CustomHeaders with no headers.
         */
        override val headersSettings: HeadersSettings.CustomHeaders
            get() = HeadersSettings.CustomHeaders()

        override val urlSettings: UrlSettings.GraphqlUrlSettings
            get() = UrlSettings.GraphqlUrlSettings

        // The body wraps the query together with its serialized variables.
        override val serializer: ElementProducer.SerializerProducer
            get() = ElementProducer.SerializerProducer { json ->
                val warpedQuery = WarpRequestSurrogate(query, variablesSerializer.produce(json))
                json.encodeToJsonElement(WarpRequestSurrogate.serializer(), warpedQuery)
            }
    }

    companion object {
        /** A GraphQL request of the [method]'s query to the backend's /graphql, its variables made when it is sent. */
        fun Named(requestName: String, method: ApiMethod, variables: ElementProducer): Request =
            CustomUrlRequest(requestName, method.query, variables)
    }

    /**
     * Exists only to be encoded to JSON: its two properties become the keys query and variables of
     * the request body.
     */
    @Serializable
    class WarpRequestSurrogate(
        val query: String,
        val variables: JsonElement,
    )
}
