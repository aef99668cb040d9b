/*
 * Sets the deeplink field of the passed ClickhouseEventParams to the string supplied at
 * construction, which may be null.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DeeplinkLoginWithTokenSuccessSetter(
    private val deeplink: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.deeplink = this@DeeplinkLoginWithTokenSuccessSetter.deeplink
    }
}
