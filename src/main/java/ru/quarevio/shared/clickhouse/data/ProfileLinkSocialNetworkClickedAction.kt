/*
 * When invoked, it writes the chosen social network's API value into the shared event params,
 * along with a section value that is always the profile page.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfileLinkSocialNetworkClickedAction(
    val socialType: SocialNetworkType
) : (ClickhouseEventParams) -> Unit {

    private val fromSection: FromSection = FromSection.PAGE_MY_PROFILE

    override fun invoke(params: ClickhouseEventParams) {
        params.socialNetworkType = socialType.apiValue
        params.fromSection = fromSection.value
    }
}
