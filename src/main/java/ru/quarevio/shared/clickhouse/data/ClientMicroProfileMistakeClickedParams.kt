/*
 * Writes the same fields as ClientMicroProfileCardSeenParams: orderId as given, and fromSection
 * converted through its value property.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ClientMicroProfileMistakeClickedParams(
    val orderId: String?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        params.fromSection = fromSection.value
    }
}
