/*
 * Singleton function that makes no change to the ClickhouseEventParams it receives.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object ChatWithPrepCallPopupShownEventLambda : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
    }
}
