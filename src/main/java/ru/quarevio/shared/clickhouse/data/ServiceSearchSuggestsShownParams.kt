/*
 * Copies the five common search fields onto the params when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ServiceSearchSuggestsShownParams(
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

        // The query text is written a second time into the shared query-or-answer field, the same
        // field the wizard answer events fill.
        params.queryOrAnswerText = searchQueryText
    }
}
