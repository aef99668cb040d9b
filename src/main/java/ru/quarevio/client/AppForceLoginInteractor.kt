package ru.quarevio.client

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import ru.quarevio.CityDetectedByIp
import ru.quarevio.CityInfo
import ru.quarevio.CityStorage
import ru.quarevio.ForceLoginInteractor
import ru.quarevio.PreferenceKeys
import ru.quarevio.SettingsStore
import ru.quarevio.SocialAvailability

/**
 * The intro screen's city, social logins and location, and its city-by-IP popup: it is due while the
 * start's city came from the IP and the client has not answered it yet.
 */
internal class AppForceLoginInteractor(
    private val context: Context,
    private val cities: CityStorage,
    private val settings: SettingsStore,
    private val social: SocialAvailability,
) : ForceLoginInteractor {
    override fun observeSelectedCity(): Flow<CityInfo?> = flow { emit(cities.getCity()?.let { CityInfo(it.id, it.name) }) }

    override suspend fun isFacebookAuthAvailable() = social.isFacebookAvailable()

    override suspend fun isGoogleAuthAvailable() = social.isGoogleAvailable()

    override suspend fun isGeoAvailable() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    override fun shouldShowGeoPopup() = settings[PreferenceKeys.CityDetectedByIp] == true

    override fun markGeoPopupShown() = settings.put(PreferenceKeys.CityDetectedByIp, false)
}
