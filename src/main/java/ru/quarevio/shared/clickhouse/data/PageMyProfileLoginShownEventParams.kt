/*
 * A parameterless singleton: invoke returns Unit and sets nothing.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object PageMyProfileLoginShownEventParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = Unit
}
