/*
 * Copies the id, the preps flag, the query text, the query length and the suggest count onto the
 * params; the length comes from the caller and is not recomputed from the text.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ServiceSearchClearedEventParams(
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchSuggestsCount: Int
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchSuggestsCount = searchSuggestsCount
    }
}
