/*
 * It writes the same fixed profile-page section as the logout-click action, for the confirmation
 * step, and sets no other field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfileLogoutConfirmedAction : (ClickhouseEventParams) -> Unit {

    private val fromSection: FromSection = FromSection.PAGE_MY_PROFILE

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
