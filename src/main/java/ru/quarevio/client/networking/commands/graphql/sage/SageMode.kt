/*
 * Maps each Sage mode to the lowercase string the API receives.
 */
package ru.quarevio.client.networking.commands.graphql.sage

internal enum class SageMode(private val apiValue: String) {
    SUGGEST("suggest"),
    MULTISEARCH("multisearch");

    fun getApiValue(): String {
        return apiValue
    }
}
