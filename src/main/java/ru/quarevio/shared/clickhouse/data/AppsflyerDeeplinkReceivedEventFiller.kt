/*
 * Copies an AppsFlyer deeplink, its match type and whether it is deferred into a
 * ClickhouseEventParams when invoked; each call overwrites those three fields.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class AppsflyerDeeplinkReceivedEventFiller(
  private val deepLink: String?,
  private val deeplinkMatchType: String?,
  private val isDeferredDeeplink: Boolean
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.deeplink = deepLink
    params.deeplinkMatchType = deeplinkMatchType
    params.isDeferredDeeplink = isDeferredDeeplink
  }
}
