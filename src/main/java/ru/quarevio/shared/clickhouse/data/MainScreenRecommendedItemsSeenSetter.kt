/*
 * Writes a block title and lists of service ids and deeplinks onto the params on each call.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedItemsSeenSetter(
  private val title: String,
  private val servicesIds: List<String>,
  private val deeplinks: List<String>
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    // The constructor's title goes into blockTitle, not into a field named title.
    params.blockTitle = title
    params.servicesIds = servicesIds
    params.deeplinks = deeplinks
  }
}
