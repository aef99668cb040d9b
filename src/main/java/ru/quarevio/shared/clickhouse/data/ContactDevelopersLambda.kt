/*
 * Sets contactType, passing null through, and fromSection, taken as the apiValue of the non-null
 * FromSection, on a ClickhouseEventParams when invoked.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ContactDevelopersLambda(
    val contactType: String?,
    val fromSection: FromSection
) : (ClickhouseEventParams) -> Unit {

    override fun invoke(params: ClickhouseEventParams) {
        params.contactType = contactType
        params.fromSection = fromSection.apiValue
    }
}
