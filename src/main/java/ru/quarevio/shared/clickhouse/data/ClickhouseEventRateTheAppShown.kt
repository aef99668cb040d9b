/*
 * Event with no payload: invoking it leaves the given parameters unchanged.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object ClickhouseEventRateTheAppShown : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        // Нет полей
    }
}
