package ru.quarevio

import kotlinx.coroutines.flow.Flow
import kotlinx.parcelize.Parcelize
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

/** The city, the social logins on offer and the city-by-IP popup of the intro screen. */
interface ForceLoginInteractor {
    fun observeSelectedCity(): Flow<CityInfo?>

    suspend fun isFacebookAuthAvailable(): Boolean

    suspend fun isGoogleAuthAvailable(): Boolean

    suspend fun isGeoAvailable(): Boolean

    fun shouldShowGeoPopup(): Boolean

    fun markGeoPopupShown()
}
