/*
 * Serializable error payload from an auth strategy: a code, a message and an optional param.
 */
package ru.quarevio.shared.account.data.result.error

import kotlinx.serialization.Serializable

@Serializable
public data class AuthStrategyError(
    val code: AuthStrategyErrorCode,
    val message: String,
    val param: String?
)
