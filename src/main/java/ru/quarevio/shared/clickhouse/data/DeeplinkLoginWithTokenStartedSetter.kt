/*
 * Writes its constructor's deeplink string, which may be null, into the deeplink field of the
 * ClickhouseEventParams it receives.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class DeeplinkLoginWithTokenStartedSetter(
    private val deeplink: String?
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.deeplink = this@DeeplinkLoginWithTokenStartedSetter.deeplink
    }
}
