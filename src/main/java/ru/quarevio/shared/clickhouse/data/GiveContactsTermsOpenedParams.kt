/*
 * A function object that writes fromSection.value into params.fromSectionValue each time it is
 * invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class GiveContactsTermsOpenedParams(
    private val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.fromSectionValue = fromSection.value
    }
}
