package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** The city the geo popup suggested, handed back with the popup's answer. */
@Parcelize
data class GeoDialogResult(val cityId: String, val cityName: String) : DialogResult
