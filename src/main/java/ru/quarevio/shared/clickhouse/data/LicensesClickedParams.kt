/*
 * Always writes the ABOUT_APP section's value into params.fromSection.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class LicensesClickedParams : (ClickhouseEventParams) -> Unit {

    /**
     * Fixed at FromSection.ABOUT_APP; no constructor argument can change it.
     */
    private val fromSection = FromSection.ABOUT_APP

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
