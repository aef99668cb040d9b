package ru.quarevio.client.modules.forcelogin

import ru.quarevio.client.PreferencesSettingsStore
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.AppSocialAvailability
import ru.quarevio.client.AppForceLoginInteractor
import ru.quarevio.PreferenceKeys
import ru.quarevio.FeatureConfig
import ru.quarevio.CityDetectedByIp
import ru.quarevio.City
import android.content.Context
import android.app.Application
import android.Manifest
import ru.quarevio.client.MainApplication
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Analytics
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.ClickhouseTracker
import ru.quarevio.DialogBuilder
import ru.quarevio.ForceLoginRouter
import ru.quarevio.ForceLoginView
import ru.quarevio.client.modules.forcelogin.presentation.ForceLoginPresenter
import ru.quarevio.client.repositories.user.data.SocialType
import ru.quarevio.shared.account.data.AuthStrategyType
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorType

@RunWith(RobolectricTestRunner::class)
class ForceLoginPresenterTest {
    private val shown = mutableListOf<Any>()
    private val opened = mutableListOf<Any>()
    private val events = mutableListOf<String>()
    private val dialogs = mutableListOf<DialogBuilder>()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val settings = PreferencesSettingsStore(context)

    private val presenter = ForceLoginPresenter(
        object : ForceLoginView {
            override fun setFacebookButtonVisible(isVisible: Boolean) { shown += "facebook=$isVisible" }
            override fun setGoogleButtonVisible(isVisible: Boolean) { shown += "google=$isVisible" }
            override fun showSelectedCity(cityName: String) { shown += "city=$cityName" }
            override fun showDialog(dialog: DialogBuilder) { dialogs += dialog }
            override fun showErrorMessage(message: String) { shown += message }
            override fun showError(errorType: ErrorType) { shown += errorType }
            override fun retry() { shown += "retry" }
        },
        object : ForceLoginRouter {
            override fun openAuthScreen(type: AuthStrategyType) { opened += type }
            override fun openBecomeSpecialist(onSuccess: (Boolean) -> Unit, onFailure: () -> Unit) = onFailure()
            override fun openCitySelection(isGeoAvailable: Boolean, fromSection: FromSection) {
                opened += "cities geo=$isGeoAvailable"
            }
        },
        AppForceLoginInteractor(
            context, PreferencesCityStorage(context).apply { saveCity(City("1", "Kazan")) }, settings,
            AppSocialAvailability(context, FeatureConfig(context)),
        ),
        AndroidResourceProvider(ApplicationProvider.getApplicationContext()),
        object : Analytics {},
        object : ClickhouseTracker {
            override fun trackEvent(event: app.analytics.events.AnalyticsEvent) {}
            override fun track(event: ClickhouseEvent) { events += event.eventName }
        },
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun introOffersTheLoginsItsInteractorAllowsAndOpensTheChosenOne() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        presenter.onStart()
        idle()
        presenter.onPhoneAuthChosen()
        presenter.onSocialTypeChosen(SocialType.FACEBOOK)
        presenter.onChangeCityButtonClicked()
        idle()
        presenter.onBecomeSpecialistButtonClicked()
        presenter.onStop()

        assertEquals(listOf<Any>("city=Kazan", "facebook=false", "google=false", "No browser found"), shown)
        assertEquals(listOf<Any>(AuthStrategyType.PHONE, AuthStrategyType.FB, "cities geo=true"), opened)
        assertEquals(listOf("page_intro_login_shown", "login_auth_type_chosen", "login_auth_type_chosen"), events.take(3))
    }

    @Test
    fun cityByIpPopupConfirmsTheCityOrOpensTheListWithoutGeo() {
        // The start found the city by the IP.
        settings.put(PreferenceKeys.CityDetectedByIp, true)
        presenter.onStart()
        idle()
        val popup = dialogs.single()
        assertEquals("Is your city Kazan?", popup.title)
        assertFalse(popup.cancelable)

        // Each answer marks the popup as answered.
        presenter.onGeoPopupResult("action_geo_confirm", popup.result)
        assertEquals(false, settings[PreferenceKeys.CityDetectedByIp])
        settings.put(PreferenceKeys.CityDetectedByIp, true)
        presenter.onGeoPopupResult("action_geo_escape", popup.result)
        assertEquals(false, settings[PreferenceKeys.CityDetectedByIp])
        presenter.onStop()

        assertEquals(listOf<Any>("city=Kazan"), shown.filter { it.toString().startsWith("city") })
        assertEquals(listOf<Any>("cities geo=false"), opened)
    }
}
