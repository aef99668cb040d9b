/*
 * Records the order summary page: orderId is required and every other value defaults to null, so
 * callers pass only what they have.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageOrderSummaryShownParams(
    private val orderId: String,
    private val fromSection: FromSection? = null,
    private val sessionId: String? = null,
    private val cityId: String? = null,
    private val serviceId: Int? = null,
    private val projectId: String? = null,
    private val wizardMeta: Map<String, Any>? = null,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // This event sets fromSectionValue, not fromSection as the other events do.
        params.fromSectionValue = fromSection?.value
        params.sessionId = sessionId
        params.cityId = cityId
        // serviceId is an Int here but is stored as text: 42 becomes "42", and null stays null.
        params.serviceId = serviceId?.toString()
        params.projectId = projectId
        params.wizardMeta = wizardMeta
    }
}
