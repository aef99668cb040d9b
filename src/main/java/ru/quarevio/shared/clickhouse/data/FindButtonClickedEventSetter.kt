/*
 * Carries the zId, a with-preps flag, the query text, its length and a suggest count, and writes
 * all five into the ClickhouseEventParams passed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class FindButtonClickedEventSetter(
    private val zId: String?,
    private val searchWithPreps: Boolean,
    private val searchQueryText: String?,
    private val searchQueryLength: Int,
    private val searchSuggestsCount: Int,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.zId = this@FindButtonClickedEventSetter.zId
        this.searchWithPreps = this@FindButtonClickedEventSetter.searchWithPreps
        this.searchQueryText = this@FindButtonClickedEventSetter.searchQueryText
        // The length is taken from the caller and not computed from searchQueryText here, so a
        // null text can still come with any length, for example 0 or 5.
        this.searchQueryLength = this@FindButtonClickedEventSetter.searchQueryLength
        this.searchSuggestsCount = this@FindButtonClickedEventSetter.searchSuggestsCount
    }
}
