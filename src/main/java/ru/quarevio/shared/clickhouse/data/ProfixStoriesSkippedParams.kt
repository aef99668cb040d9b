/*
 * Assigns the held page number to the params' pageNumber field when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfixStoriesSkippedParams(
    val pageNumber: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pageNumber = pageNumber
    }
}
