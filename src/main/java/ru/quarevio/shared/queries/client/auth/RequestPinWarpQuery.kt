/*
 * Defines a mutation that sends a phone number and a scenario and reads back the sent and exists
 * flags. The text is built once, at initialization.
 */
package ru.quarevio.shared.queries.client.auth

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object RequestPinWarpQuery : WarpQuery<RequestPinWarpQuery.Params> {
    override val id get() = "\$GQLID{fd4add255650ea66deccb1cfc83f30e2}"
    override val query get() = QUERY_TEXT

    /**
     * Two-element destructuring fits List's component functions. No trimIndent is applied, so the
     * text keeps its newlines and indentation, which GraphQL ignores.
     */
    private val QUERY_TEXT = listOf("\$scenario", "\$phone")
        .let { (scenario, phone) ->
            """
        mutation requireCheckContacts($scenario: ScenarioTypeEnum!, $phone: PhoneNumber!) {
            requireCheckContacts(input: {scenario: $scenario, phone: $phone}) {
                sent
                exists
            }
        }
        """
        }

    @Serializable
    data class Params(
        val scenario: String,
        val phone: String,
    ) : QueryParams
}
