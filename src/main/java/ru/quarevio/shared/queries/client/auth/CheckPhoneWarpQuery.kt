/*
 * Pairs a GraphQL checkPin mutation with a fixed id and serializable Params, whose phone and pin
 * fill the two required query variables by matching names.
 */
package ru.quarevio.shared.queries.client.auth

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object CheckPhoneWarpQuery : WarpQuery<CheckPhoneWarpQuery.Params> {
    override val query: String
        get() = checkPinQuery

    override val id: String
        get() = "\$GQLID{4b205500760b35a71a808db7107ba45e}"

    @Serializable
    data class Params(val phone: String, val pin: String) : QueryParams

    /**
     * Escaped dollars keep these as literal GraphQL variable names for the template.
     */
    private val PHONE = "\$phone"
    private val PIN = "\$pin"

    private val checkPinQuery = """
        mutation checkPin($PHONE: PhoneNumber!, $PIN: String!) {
          checkPin(input: {phone: $PHONE, pin: $PIN}) {
            result
          }
        }
        """
}
