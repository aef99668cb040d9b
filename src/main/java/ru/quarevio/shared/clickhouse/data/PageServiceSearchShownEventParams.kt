/*
 * Writes the zone id and the with-preps flag into a ClickhouseEventParams receiver. The zone id
 * goes to searchZId, not to zId.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageServiceSearchShownEventParams(
    private val zId: String,
    private val searchWithPreps: Boolean
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.searchZId = zId
        params.searchWithPreps = searchWithPreps
    }

}
