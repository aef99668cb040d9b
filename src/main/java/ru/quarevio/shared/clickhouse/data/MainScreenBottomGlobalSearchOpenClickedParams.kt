/*
 * A parameterless event whose invoke writes nothing; callers can reuse the shared companion
 * instance instead of allocating a new object each time.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenBottomGlobalSearchOpenClickedParams : (ClickhouseEventParams) -> Unit {
    override fun invoke(p: ClickhouseEventParams) {
        // no params
    }

    companion object {
        val instance = MainScreenBottomGlobalSearchOpenClickedParams()
    }
}
