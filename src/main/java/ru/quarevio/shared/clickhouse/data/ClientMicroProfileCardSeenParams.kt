/*
 * Copies orderId, which may be null, and the FromSection's value onto the given
 * ClickhouseEventParams. fromSection itself cannot be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClientMicroProfileCardSeenParams(
    val orderId: String?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }
}
