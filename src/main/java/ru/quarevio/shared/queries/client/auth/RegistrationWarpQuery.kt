/*
 * Holds one fixed GraphQL registration mutation and its id behind the WarpQuery contract, with a
 * serializable Params type that carries the mutation's variables. The query text is built once
 * when the object initializes, and each getter read returns that stored value.
 */
package ru.quarevio.shared.queries.client.auth

import kotlinx.serialization.Serializable
import ru.quarevio.QueryParams
import ru.quarevio.shared.queries.base.WarpQuery

object RegistrationWarpQuery : WarpQuery<RegistrationWarpQuery.Params> {
    override val id get() = "\$GQLID{77c49d06edf9996b9ad6b34679835388}"
    override val query get() = QUERY_TEXT

    /**
     * Index access is used because Kotlin's List destructuring stops at five components and there
     * are seven names here. The backslashes keep each dollar sign literal, so the first entry is
     * the text "$name".
     */
    private val QUERY_TEXT = listOf("\$name", "\$phone", "\$email", "\$pin", "\$gender", "\$socialNetInfo", "\$size")
        .let { variables ->
            val name = variables[0]
            val phone = variables[1]
            val email = variables[2]
            val pin = variables[3]
            val gender = variables[4]
            val socialNetInfo = variables[5]
            // The same size value fills both the width and the height of the avatar transform. The
            // network list below is rendered through toString as [go, fb, vk, apple], which reads
            // as a GraphQL list.
            val size = variables[6]
            // The client fields are trimmed on their own before being embedded into the mutation
            val clientFields = """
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
        """.trimIndent()
            """
                mutation registerWithCheck($name: UserName!, $phone: PhoneNumber!, $email: Email, $pin: String!, $gender: GenderEnum, $socialNetInfo: String, $size: Int) {
                  registerWithCheck(input: {name: $name, phone: $phone, email: $email, pin: $pin, gender: $gender, socialNetInfo: $socialNetInfo}) {
                    user {
                      ... on ClientUser {
                        __typename
                        _id
                        $clientFields
                      }
                    }
                    token
                  }
                }
                """.trimIndent()
        }

    /**
     * Each property has the same name as one of the mutation's $-variables, so the serialized
     * object can supply them.
     */
    @Serializable
    data class Params(
        val name: String,
        val phone: String,
        val email: String,
        val pin: String,
        val gender: String,
        val socialNetInfo: String,
        val size: Int,
    ) : QueryParams
}
