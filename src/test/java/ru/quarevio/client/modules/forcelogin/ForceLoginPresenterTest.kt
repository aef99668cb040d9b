package ru.quarevio.client.modules.forcelogin

import ru.quarevio.client.MainApplication
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Analytics
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.CityInfo
import ru.quarevio.ClickhouseTracker
import ru.quarevio.DialogBuilder
import ru.quarevio.ForceLoginInteractor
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
    private val city = MutableStateFlow<CityInfo?>(CityInfo("1", "Kazan"))
    private var popupDue = false
    private var popupsMarked = 0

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
        object : ForceLoginInteractor {
            override fun observeSelectedCity() = city
            override suspend fun isFacebookAuthAvailable() = false
            override suspend fun isGoogleAuthAvailable() = true
            override suspend fun isGeoAvailable() = true
            override fun shouldShowGeoPopup() = popupDue
            override fun markGeoPopupShown() { popupsMarked++; popupDue = false }
        },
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
        presenter.onStart()
        idle()
        presenter.onPhoneAuthChosen()
        presenter.onSocialTypeChosen(SocialType.FACEBOOK)
        presenter.onChangeCityButtonClicked()
        idle()
        presenter.onBecomeSpecialistButtonClicked()
        presenter.onStop()

        assertEquals(listOf<Any>("city=Kazan", "facebook=false", "google=true", "No browser found"), shown)
        assertEquals(listOf<Any>(AuthStrategyType.PHONE, AuthStrategyType.FB, "cities geo=true"), opened)
        assertEquals(listOf("page_intro_login_shown", "login_auth_type_chosen", "login_auth_type_chosen"), events.take(3))
    }

    @Test
    fun cityByIpPopupConfirmsTheCityOrOpensTheListWithoutGeo() {
        popupDue = true
        presenter.onStart()
        idle()
        val popup = dialogs.single()
        assertEquals("Is your city Kazan?", popup.title)
        assertFalse(popup.cancelable)

        presenter.onGeoPopupResult("action_geo_confirm", popup.result)
        presenter.onGeoPopupResult("action_geo_escape", popup.result)
        presenter.onStop()

        assertEquals(2, popupsMarked)
        assertEquals(listOf<Any>("city=Kazan"), shown.filter { it.toString().startsWith("city") })
        assertEquals(listOf<Any>("cities geo=false"), opened)
    }
}
