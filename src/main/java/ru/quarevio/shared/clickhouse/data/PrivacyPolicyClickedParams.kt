/*
 * Takes no arguments and always writes the ABOUT_APP section value onto the params, so every
 * instance records the same thing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PrivacyPolicyClickedParams() : (ClickhouseEventParams) -> Unit {

    private val fromSection = FromSection.ABOUT_APP

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@PrivacyPolicyClickedParams.fromSection.value
        }
    }
}
