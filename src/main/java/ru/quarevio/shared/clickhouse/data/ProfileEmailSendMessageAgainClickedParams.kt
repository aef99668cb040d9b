/*
 * Sets only the section value on the params; the qualified this picks the constructor argument
 * over the params field of the same name.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfileEmailSendMessageAgainClickedParams(private val fromSection: FromSection) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@ProfileEmailSendMessageAgainClickedParams.fromSection.value
        }
    }
}
