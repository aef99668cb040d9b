package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class AppShortcutOpenedLambda(
    val shortcutType: ShortcutType?,
    val deeplink: String?
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        // Safe call: a null shortcutType sets the param to null instead of throwing.
        params.shortcutType = shortcutType?.apiValue
        params.deeplink = deeplink
    }
}
