/*
 * Writes the page number given at construction onto the passed params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfixStoriesShownParams(
    val pageNumber: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pageNumber = pageNumber
    }
}
