/*
 * When called, writes the stored zId into searchZId, not zId, along with the searchWithPreps flag.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageServiceSearchShownSetter(
    private val zId: String,
    private val searchWithPreps: Boolean,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.searchZId = zId
        params.searchWithPreps = searchWithPreps
    }
}
