/*
 * Serializable payload for the implicit social-network auth step, carrying the token, user id, a
 * float expiry and an email.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyStepPayloadRequestSocNetImplicit(
    val token: String,
    val userId: String,
    val expiresIn: Float,
    val email: String
)
