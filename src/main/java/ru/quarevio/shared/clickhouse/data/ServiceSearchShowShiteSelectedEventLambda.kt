/*
 * Captures five search values and, when invoked on a ClickhouseEventParams, copies each into its
 * matching field. No other field is touched, so label keeps whatever value it already had.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class ServiceSearchShowShiteSelectedEventLambda(
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchSuggestsCount: Int,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchSuggestsCount = searchSuggestsCount
    }
}
