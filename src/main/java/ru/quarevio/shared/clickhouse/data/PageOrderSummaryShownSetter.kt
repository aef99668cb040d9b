package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageOrderSummaryShownSetter(
    private val orderId: String,
    private val fromSection: FromSection,
    private val sessionId: String,
    private val cityId: String,
    private val serviceId: Int?,
    private val projectId: String,
    private val wizardMeta: Map<String, Any>,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.orderId = orderId
        // Stores the enum's value string rather than the enum itself.
        params.fromSectionValue = fromSection.value
        params.sessionId = sessionId
        params.cityId = cityId
        // A null serviceId is written as null, clearing any earlier value.
        params.serviceId = serviceId
        params.projectId = projectId
        params.wizardMeta = wizardMeta
    }
}
