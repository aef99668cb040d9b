/*
 * Writes the auth type and fixes fromSection to FromSection.PAGE_INTRO_LOGIN.value, so callers
 * cannot choose the section.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkClientMicroprofileShownParams(
    private val authType: String
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.fromSection = FromSection.PAGE_INTRO_LOGIN.value
    }
}
