/*
 * Sets authType, lkSource as its apiValue, and lkEditMode on ClickhouseEventParams, matching the
 * phone-code requested and failed events field for field.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class PageLkPhoneCodeShownParams(
    private val authType: String,
    private val lkSource: LkSource,
    private val isLkEditMode: Boolean,
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.authType = authType
        params.lkSource = lkSource.apiValue
        params.lkEditMode = isLkEditMode
    }

}
