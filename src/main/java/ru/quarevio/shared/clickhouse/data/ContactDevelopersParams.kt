/*
 * Writes contactType as given and fromSection.value onto the given params. The this@ labels make
 * the with(params) block read this class's values instead of params' own same-named properties.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

internal class ContactDevelopersParams(
    private val contactType: String?,
    private val fromSection: FromSection,
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) = with(params) {
        this.contactType = this@ContactDevelopersParams.contactType
        this.fromSection = this@ContactDevelopersParams.fromSection.value
    }
}
