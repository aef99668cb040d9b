package ru.quarevio

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.Json

/**
 * The intro screen's city (the one the start saved), the social logins this build offers (Google; the
 * Facebook SDK is not in it), location access, and the city-by-IP popup, shown once after the start found
 * the city by IP.
 */
class AppForceLoginInteractor(private val context: Context, private val settings: SettingsStore) : ForceLoginInteractor {

    override fun observeSelectedCity(): Flow<CityInfo?> = flow {
        val saved = context.getSharedPreferences("city", Context.MODE_PRIVATE).getString("city", null)
        emit(saved?.let { Json.decodeFromString(City.serializer(), it) }?.let { CityInfo(it.id, it.name) })
    }

    override suspend fun isFacebookAuthAvailable() = false

    override suspend fun isGoogleAuthAvailable() = true

    override suspend fun isGeoAvailable() =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun shouldShowGeoPopup() = settings[PreferenceKeys.CityDetectedByIp] == true

    override fun markGeoPopupShown() {
        settings[PreferenceKeys.CityDetectedByIp] = false
    }
}
