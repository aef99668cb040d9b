/*
 * Copies the deeplink given at construction into a ClickhouseEventParams each time this filler is
 * invoked as a function on it.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppShortcutOpenedEventFiller(private val deeplink: String?) :
  (ClickhouseEventParams) -> Unit {
  private val shortcutType: ShortcutType? = null

  override fun invoke(params: ClickhouseEventParams) {
    params.shortcutType = shortcutType?.value
    params.deeplink = deeplink
  }
}
