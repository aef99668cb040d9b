/*
 * Takes no arguments and, when invoked, sets only fromSection on the params to the profile page's
 * value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfileDeleteProfileConfirmedAction() : (ClickhouseEventParams) -> Unit {

    /**
     * Since this never varies, callers cannot choose another section for this event.
     */
    private val fromSection = FromSection.PAGE_MY_PROFILE

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@ProfileDeleteProfileConfirmedAction.fromSection.value
        }
    }
}
