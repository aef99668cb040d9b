/*
 * Copies the profile count and the list of service ids onto the params; the count is passed in and
 * not taken from the list's size.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class SocialBlockShownEventParams(
    val profilesCount: Int,
    val servicesIds: List<String>
): Function1<ClickhouseEventParams, Unit> {
    override fun invoke(params: ClickhouseEventParams) {
        params.profilesCount = profilesCount
        params.servicesIds = servicesIds
    }
}
