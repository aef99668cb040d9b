/*
 * Copies the five common search fields, plus the chosen suggestion's text, position and type, onto
 * the params. Position and type are taken as given, with no range or value check here, so any
 * integer position is stored.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ServiceSearchSuggestSelectedEventParams(
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchSuggestsCount: Int,
    val searchSuggestText: String,
    val searchSuggestPosition: Int,
    val searchSuggestType: String,
) : Function1<ClickhouseEventParams, Unit> {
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
