/*
 * When invoked, sets profilesCount and servicesIds on a ClickhouseEventParams. The count is passed
 * in separately and is not derived from the list's size.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

private class SocialBlockShownEventLambda(
    val profilesCount: Int,
    val servicesIds: List<String>,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.profilesCount = profilesCount
        params.servicesIds = servicesIds
    }
}
