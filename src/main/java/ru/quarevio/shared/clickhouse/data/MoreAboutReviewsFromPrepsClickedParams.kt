/*
 * Writes only the originating section, as FromSection.value, onto ClickhouseEventParams.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MoreAboutReviewsFromPrepsClickedParams(
  private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.fromSection = fromSection.value
  }
}
