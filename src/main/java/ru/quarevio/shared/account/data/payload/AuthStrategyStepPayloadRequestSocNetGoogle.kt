/*
 * Serializable payload that carries one token string for the Google social-network auth step.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyStepPayloadRequestSocNetGoogle(
    val token: String
)
