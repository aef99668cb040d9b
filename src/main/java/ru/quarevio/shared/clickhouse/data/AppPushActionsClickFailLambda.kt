/*
 * Copies its message onto a ClickhouseEventParams when invoked; a null message clears the field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppPushActionsClickFailLambda(
    val message: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.message = message
    }
}
