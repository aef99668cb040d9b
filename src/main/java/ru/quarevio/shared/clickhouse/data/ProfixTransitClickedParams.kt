/*
 * Copies the page number onto the params and sets no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfixTransitClickedParams(
    val pageNumber: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pageNumber = pageNumber
    }
}
