/*
 * Takes no arguments and, when invoked, sets only fromSection on the params.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ProfileDeleteProfileClickedAction() : (ClickhouseEventParams) -> Unit {

    /**
     * Because this is fixed, every call reports PAGE_MY_PROFILE's value as the section.
     */
    private val fromSection = FromSection.PAGE_MY_PROFILE

    override fun invoke(params: ClickhouseEventParams) {
        with(params) {
            this.fromSection = this@ProfileDeleteProfileClickedAction.fromSection.value
        }
    }
}
