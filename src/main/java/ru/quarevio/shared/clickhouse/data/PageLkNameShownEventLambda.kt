/*
 * Writes the auth type and a withEmail flag into event params when invoked as a function.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkNameShownEventLambda(
    private val authType: String
) : (ClickhouseEventParams) -> Unit {
    /**
     * Not a constructor parameter, so every invocation writes false.
     */
    private val withEmail: Boolean = false

    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.withEmail = withEmail
    }
}
