/*
 * A function object that writes only the auth type into event params, leaving other fields
 * untouched.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkEmailShownEventLambda(
    private val authType: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
    }
}
