/*
 * Serializable step payload that carries the phone number as a non-null string.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyStepPayloadFillPhone(val phoneNumber: String)
