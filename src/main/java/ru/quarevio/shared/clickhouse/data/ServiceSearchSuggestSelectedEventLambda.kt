/*
 * Stores eight values given at construction: five describing the search and three describing a
 * chosen suggestion. When applied as a (ClickhouseEventParams) -> Unit, it assigns each value to
 * the matching field, changing the passed params object in place.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class ServiceSearchSuggestSelectedEventLambda(
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchSuggestsCount: Int,
    val searchSuggestText : String,
    val searchSuggestPosition: Int,
    val searchSuggestType: String,
) : (ClickhouseEventParams) -> Unit {

    /**
     * Besides the five search fields set by the other search lambdas, this one also writes the
     * suggestion's text, position and type.
     */
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchSuggestsCount = searchSuggestsCount
        params.searchSuggestText = searchSuggestText
        params.searchSuggestPosition = searchSuggestPosition
        params.searchSuggestType = searchSuggestType
    }
}
