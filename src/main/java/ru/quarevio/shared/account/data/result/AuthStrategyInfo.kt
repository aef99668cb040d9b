/*
 * Serializable description of an auth strategy, with its name and its strategy and step
 * descriptors. authType defaults to null, so kotlinx decoding accepts input that omits it.
 */
package ru.quarevio.shared.account.data.result

import kotlinx.serialization.Serializable
import ru.quarevio.shared.account.data.AuthStrategyType

@Serializable
class AuthStrategyInfo(
    val name: String,
    val authType: AuthStrategyType? = null,
    val strategyDescriptor: String,
    val stepDescriptor: String
)
