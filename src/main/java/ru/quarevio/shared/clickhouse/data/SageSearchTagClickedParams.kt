/*
 * Copies six search-tag values onto the params one to one: the id, the preps flag, the query text
 * and length, the tag text and the tag count. The length is passed in by the caller and is not
 * derived from the query text here.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class SageSearchTagClickedParams (
    val zId: String,
    val searchWithPreps: Boolean,
    val searchQueryText: String,
    val searchQueryLength: Int,
    val searchTagText: String,
    val searchTagsCount: Int,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.zId = zId
        params.searchWithPreps = searchWithPreps
        params.searchQueryText = searchQueryText
        params.searchQueryLength = searchQueryLength
        params.searchTagText = searchTagText
        params.searchTagsCount = searchTagsCount
    }
}
