package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** The selected city. */
data class CityInfo(val id: String, val name: String)
