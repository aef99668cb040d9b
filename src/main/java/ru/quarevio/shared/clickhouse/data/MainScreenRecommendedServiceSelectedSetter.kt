/*
 * Sets just the service id on the ClickhouseEventParams handed to invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class MainScreenRecommendedServiceSelectedSetter(
  private val serviceId: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.serviceId = serviceId
  }
}
