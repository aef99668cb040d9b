/*
 * Pairs a JWT token string with its credential type.
 */
package ru.quarevio

import ru.quarevio.shared.network.credential.JwtCredentialType

data class Credential(
    val token: String,
    val type: JwtCredentialType,
)
