/*
 * Holds five search values given at construction and, when called as a function on a
 * ClickhouseEventParams, writes each into the field of the same name, replacing what that field
 * held before.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class ServiceSearchClearedEventLambda(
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
