/*
 * Copies a nullable Int service id onto the params' ukServiceId field; null is assigned unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

@Suppress("UNUSED")
internal class UkCloseClickedParams(
    val serviceId: Int?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(clickhouseEventParams: ClickhouseEventParams) {
        clickhouseEventParams.ukServiceId = serviceId
    }
}
