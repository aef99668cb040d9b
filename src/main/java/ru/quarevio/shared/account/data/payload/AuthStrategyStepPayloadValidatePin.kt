/*
 * Serializable payload that carries the pincode string for the validate-pin auth step.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyStepPayloadValidatePin(
    val pincode: String
)
