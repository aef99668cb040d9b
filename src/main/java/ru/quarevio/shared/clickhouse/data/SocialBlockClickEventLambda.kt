/*
 * Records a profile id, a service id and a FromSection, and writes all three onto a
 * ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class SocialBlockClickEventLambda(
    val profileId: String,
    val serviceId: String,
    val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.profileId = profileId
        params.serviceId = serviceId
        // The section is stored through its value property, not as the FromSection object.
        params.fromSection = fromSection.value
    }
}
