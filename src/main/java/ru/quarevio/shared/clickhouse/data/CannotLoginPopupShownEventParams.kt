/*
 * A singleton with no fields; invoking it changes nothing on the given params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object CannotLoginPopupShownEventParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
    }
}
