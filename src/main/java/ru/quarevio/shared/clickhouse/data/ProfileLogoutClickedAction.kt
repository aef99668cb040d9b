/*
 * When invoked, it writes the fixed profile-page section into the event params and leaves every
 * other field alone.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfileLogoutClickedAction : (ClickhouseEventParams) -> Unit {

    private val fromSection: FromSection = FromSection.PAGE_MY_PROFILE

    override fun invoke(params: ClickhouseEventParams) {
        params.fromSection = fromSection.value
    }
}
