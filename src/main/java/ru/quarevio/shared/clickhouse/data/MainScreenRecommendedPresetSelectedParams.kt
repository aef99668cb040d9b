/*
 * Records which preset was picked by writing the block title and the item name into
 * ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedPresetSelectedParams(
  private val blockTitle: String,
  private val itemName: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.blockTitle = blockTitle
    params.itemName = itemName
  }
}
