/*
 * Copies the profile id, the service id and the section's value onto the params each time it is
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class SocialBlockClickEventParams(
    val profileId: String,
    val serviceId: String,
    val fromSection: FromSection,
) : Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.profileId = profileId
        params.serviceId = serviceId
        params.fromSection = fromSection.value
    }
}
