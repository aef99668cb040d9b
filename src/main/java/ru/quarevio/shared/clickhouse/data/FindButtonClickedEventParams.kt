/*
 * Copies a search's zId, prep flag, query text, query length and suggestion count onto params. All
 * five values are non-null, so every one of these fields is set on each call.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class FindButtonClickedEventParams(
    private val zId: String,
    private val searchWithPreps: Boolean,
    private val searchQueryText: String,
    private val searchQueryLength: Int,
    private val searchSuggestsCount: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        // zId is stored under searchZId rather than zId, so it lands in a different property from
        // the one the listing events write.
        params.searchZId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchSuggestsCount = searchSuggestsCount
    }
}
