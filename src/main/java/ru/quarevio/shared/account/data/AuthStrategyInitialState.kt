package ru.quarevio.shared.account.data

import kotlinx.serialization.Serializable

/** What a strategy starts from: the city an order would be made in. */
@Serializable
class AuthStrategyInitialState(val orderCityId: String?)
