/*
 * Pairs the strategy info with its polymorphic result for serialization.
 */
package ru.quarevio.shared.account.data.result

import kotlinx.serialization.Serializable

@Serializable
class AuthStrategyUseResponse(val strategy: AuthStrategyInfo, val result: AuthStrategyResult)
