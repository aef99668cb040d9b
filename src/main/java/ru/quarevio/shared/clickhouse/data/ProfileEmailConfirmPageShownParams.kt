/*
 * Stateless singleton whose invoke leaves the passed params untouched.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal object ProfileEmailConfirmPageShownParams : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {}
}
