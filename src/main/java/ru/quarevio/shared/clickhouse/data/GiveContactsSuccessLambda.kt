/*
 * On invocation, copies the stored FromSection's value into params.fromSection and sets nothing
 * else.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class GiveContactsSuccessLambda(
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
