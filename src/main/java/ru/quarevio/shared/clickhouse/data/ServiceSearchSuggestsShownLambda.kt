/*
 * When invoked, copies five search values onto a ClickhouseEventParams and also reuses the query
 * text as the event's label.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class ServiceSearchSuggestsShownLambda(
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchSuggestsCount: Int
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchSuggestsCount = searchSuggestsCount
        // label gets the same string as searchQueryText, so a query "abc" also yields label "abc".
        params.label = searchQueryText
    }
}
