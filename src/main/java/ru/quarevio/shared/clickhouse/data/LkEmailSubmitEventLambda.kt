/*
 * For an email submit, writes the auth type, which may be null, and the FromSection's value into
 * the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class LkEmailSubmitEventLambda(
    private val authType: String?,
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.fromSection = fromSection.value
    }
}
