/*
 * Copies the stored page number onto the params each time it is invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfixStoriesCanceledParams(
    val pageNumber: Int
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.pageNumber = pageNumber
    }
}
