/*
 * Writes the shown package's service ids onto the event params and sets no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class RecommendationsPackageShownParams(
    private val servicesIds: List<String>,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        // Assigned with no check, so an empty list is written too.
        params.servicesIds = servicesIds
    }
}
