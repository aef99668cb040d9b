/*
 * Copies a url and six related fields (five utm values plus gclid) onto the given
 * ClickhouseEventParams, with one assignment per field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppUrlOpenedParams(
  private val url: String?,
  private val utmSource: String?,
  private val utmMedium: String?,
  private val utmCampaign: String?,
  private val utmTerm: String?,
  private val utmContent: String?,
  private val gclid: String?,
) : (ClickhouseEventParams) -> Unit {

  /**
   * Every field is assigned even when its argument is null, so null arguments replace values set
   * earlier on params rather than keeping them.
   */
  override fun invoke(params: ClickhouseEventParams) {
    params.url = url
    params.utmSource = utmSource
    params.utmMedium = utmMedium
    params.utmCampaign = utmCampaign
    params.utmTerm = utmTerm
    params.utmContent = utmContent
    params.gclid = gclid
  }
}
