/*
 * This stateless singleton's invoke returns Unit without reading or changing the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object ProfilePinSubmittedAction : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
