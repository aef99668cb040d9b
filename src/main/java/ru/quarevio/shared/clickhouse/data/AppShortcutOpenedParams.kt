/*
 * Writes the shortcut type's value and the deeplink onto the given params. A null shortcutType
 * leaves a null in the shortcutType field through the safe call.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppShortcutOpenedParams(
    val shortcutType: ShortcutType?,
    val deeplink: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.shortcutType = shortcutType?.value
        params.deeplink = deeplink
    }
}
