/*
 * Public singleton setter that sets no fields and leaves ClickhouseEventParams untouched when
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

object PageIntroLoginShownEventSetter : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // ignore
    }

}
