/*
 * Writes only the non-null order id into the ClickhouseEventParams receiver for a preset paywall
 * choose click.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PresetPaywallChooseClickedEventParams(
    private val orderId: String,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
    }
}
