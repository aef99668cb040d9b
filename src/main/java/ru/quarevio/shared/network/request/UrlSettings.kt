/*
 * Describes the path and query parameters that a request's URL is built from. SuffixUrlSettings
 * takes both from its constructor, filling the parameters through a builder lambda run once.
 * GraphqlUrlSettings is a fixed path with no parameters.
 */
package ru.quarevio.shared.network.request

sealed class UrlSettings {
    abstract val path: String
    abstract val parameters: Map<String, String>

    abstract class PathUrlSettings protected constructor() : UrlSettings() {
        abstract val suffix: String
    }

    @JvmInline
    value class QueryParametersBuilder(
        val parameters: MutableMap<String, String> = mutableMapOf()
    ) {
        /**
         * Overwrites any earlier value for the same key.
         */
        fun put(key: String, value: String) {
            parameters[key] = value
        }
    }

    class SuffixUrlSettings(
        suffix: String = "/graphql",
        addQueryParameters: QueryParametersBuilder.() -> Unit = {},
    ) : UrlSettings() {

        // Used as given, with no slash added or checked.
        override val path: String = suffix

        override val parameters: Map<String, String> = QueryParametersBuilder()
            .apply(addQueryParameters)
            .parameters
            .toMap()
    }

    object GraphqlUrlSettings : UrlSettings() {
        override val path: String = "/graphql"
        override val parameters: Map<String, String> = emptyMap()
    }

    companion object
}
