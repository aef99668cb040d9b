/*
 * A singleton with an empty invoke, so this popup event sends no extra fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object OtherCountryWarningPopupShownParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
