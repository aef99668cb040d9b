/*
 * Can be passed as an event-parameter setter but adds no fields, leaving ClickhouseEventParams
 * unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object OtherCountryWarningPopupShownSetter : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // ignore
    }

}
