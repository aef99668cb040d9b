/*
 * Serializable step payload with name and email, either of which may be null.
 */
package ru.quarevio.shared.account.data.payload

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyStepPayloadFillUserInfo(val name: String?, val email: String?)
