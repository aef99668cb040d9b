/*
 * Builds the GraphQL login mutation for phone-and-pin auth with a fixed id, where serializable
 * Params supply the variables and the response requests a token plus, for client users, profile
 * fields and a resized avatar.
 */
package ru.quarevio.shared.queries.client.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object LoginWarpQuery : WarpQuery<LoginWarpQuery.Params> {

    /**
     * socialInfoNet is serialized as socialNetInfo to match the query variable, and size defaults
     * to 512 when omitted.
     */
    @Serializable
    data class Params(
        val login: String,
        val password: String,
        @SerialName("socialNetInfo")
        val socialInfoNet: String,
        val size: Int = 512
        ) : QueryParams

    override val query: String
        get() = loginQuery

    override val id = "\$GQLID{6e5e51213ad00ebc05f52c6f2ded541a}"

    private val login = "\$login"
    private val password = "\$password"
    private val socialNetInfo = "\$socialNetInfo"
    private val size = "\$size"

    /**
     * The inner raw string is trimmed and spliced in, the list is rendered by List.toString as
     * [go, fb, vk, apple] to form a GraphQL list literal, and $size sets both avatar width and
     * height.
     */
    private val loginQuery = """
            mutation login($login: String!, $password: String!, $socialNetInfo: String, $size: Int) {
              login(input: {login: $login, password: $password, authType: AUTH_BY_PHONE_AND_PIN, socialNetInfo: $socialNetInfo}) {
                token
                user {
                  ... on ClientUser {
                    __typename
                    _id
                    ${
                        """
        client {
            _id
            name
            phone
            email
            gender
            isEmailConfirmed
            avatar {
                url(transform: {width: $size, height: $size})
            }
            socialAccountLinks(socialNets: ${listOf("go", "fb", "vk", "apple")}) {
                source
                enabled
            }
        }
        """.trimIndent()}
                  }
                }
              }
            }
            """.trimIndent()
}
