package ru.quarevio.client.features.drawer

import android.os.Bundle
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.Analytics
import ru.quarevio.AnalyticsEvent
import ru.quarevio.AnalyticsTracker
import ru.quarevio.City
import ru.quarevio.DialogBuilder
import ru.quarevio.EmptyDialogResult
import ru.quarevio.NavigationDrawerHost
import ru.quarevio.NavigationDrawerInteractor
import ru.quarevio.NavigationDrawerNavigator
import ru.quarevio.ResourceProvider
import ru.quarevio.client.R
import ru.quarevio.client.features.drawer.presentation.NavigationDrawerPresenter
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.user.data.User
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

@RunWith(RobolectricTestRunner::class)
class NavigationDrawerPresenterTest {
    private val shown = mutableListOf<String>()
    private val routes = mutableListOf<String>()
    private val events = mutableListOf<String>()
    private var cityPhone: CityPhone? = null
    private val city = MutableStateFlow<City?>(null)
    private val favorites = MutableStateFlow(0)

    private val view = object : NavigationDrawerHost {
        override fun showUserInfo(name: String, phone: String, photoUrl: String?) { shown += "user $name $phone $photoUrl" }
        override fun setPhone(value: String) { shown += "city $value" }
        override fun setUnreadIndicatorVisible(visible: Boolean) { shown += "badge $visible" }
        override fun setBackofficeVisible(visible: Boolean) { shown += "favorite $visible" }
        override fun showError(message: String) { shown += "error $message" }
        override fun showDialog(dialog: DialogBuilder) { shown += "dialog" }
    }

    private val navigator = object : NavigationDrawerNavigator {
        override fun openAuthScreen() { routes += "auth" }
        override fun openSplashScreen() { routes += "splash" }
        override fun openProfileScreen() { routes += "profile" }
        override fun openMyOptionsScreen(hasActiveOrders: Boolean) { routes += "options" }
        override fun openLegalScreen() { routes += "legal" }
        override fun openOrdersScreen() { routes += "orders" }
        override fun openHelpScreen() { routes += "help" }
        override fun openCitySelectorScreen() { routes += "city" }
        override fun openBonusesScreen() { routes += "bonuses" }
        override fun openSpecialistsAppScreen(onOpenExternalScreen: (Boolean) -> Unit, onFail: () -> Unit) { routes += "bo" }
        override fun openEmailScreen(onFail: () -> Unit) { routes += "email"; onFail() }
        override fun openCallScreen(phone: String, onFail: () -> Unit) { routes += "call $phone" }
    }

    private val interactor = object : NavigationDrawerInteractor {
        override val hasActiveOrders = false
        override val marketType = false
        override fun requestFavorite() {}
        override fun getAddressFlow() = city
        override fun getFavoritesFlow() = favorites
        override fun getCityPhone() = cityPhone
    }

    private val resources = object : ResourceProvider {
        override fun getString(id: Int) = if (id == R.string.navigation_drawer_empty_city) "no city" else "text $id"
        override fun getString(id: Int, vararg args: Any?) = getString(id)
        override fun getQuantityString(id: Int, quantity: Int, vararg args: Any?) = ""
        override fun getDimensionPixelSize(id: Int) = 0
    }

    private val presenter = NavigationDrawerPresenter(
        view, navigator, interactor,
        object : AnalyticsTracker { override fun track(event: ClickhouseEvent) { events += event.eventName } },
        object : Analytics { override fun logEvent(event: AnalyticsEvent) { events += event.name } },
        resources, { throw it },
    )

    @Test
    fun everyThirdLogoTapOpensTheLegalScreen() {
        repeat(7) { presenter.onLogoClick() }
        assertEquals(listOf("legal", "legal"), routes)
    }

    @Test
    fun authItemOpensTheProfileOnlyForALoadedUserAndKeepsThatAcrossRecreation() {
        presenter.onAuthClick()
        presenter.onAuthUserLoaded(User("Anna", null, "7", "+70000000000", avatarLink = "http://localhost/a.png"))
        val state = Bundle().also { presenter.onSaveInstanceState(it) }
        presenter.onSessionUser()
        presenter.onAuthClick()
        presenter.onRestoreInstanceState(state)
        presenter.onAuthClick()

        assertEquals(listOf("splash", "splash", "profile"), routes)
        assertEquals(listOf("user Anna +70000000000 http://localhost/a.png", "user   null"), shown)
    }

    @Test
    fun supportCallNeedsTheCityPhoneAndAFailedEmailShowsAnError() {
        presenter.onSupportClick()
        presenter.onDialogActionClicked("tag_action_call_to_support", EmptyDialogResult)
        cityPhone = CityPhone("8 800", "88000000000", "1")
        presenter.onDialogActionClicked("tag_action_call_to_support", EmptyDialogResult)
        presenter.onDialogActionClicked("tag_action_write_email_to_support", EmptyDialogResult)

        assertEquals(listOf("call 88000000000", "email"), routes)
        assertEquals(listOf("app_contact_developers", "app_contact_developers"), events)
        assertEquals(listOf("dialog", "error text ${R.string.navigation_drawer_email_error}"), shown)
    }

    @Test
    fun startShowsTheCityOrItsPlaceholderAndTheBadgeOnlyForFavourites() {
        presenter.onStart()
        shadowOf(Looper.getMainLooper()).idle()
        city.value = City("1", "Moscow")
        favorites.value = 2
        shadowOf(Looper.getMainLooper()).idle()
        presenter.onStop()
        city.value = City("2", "Kazan")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("city no city", "badge false", "city Moscow", "badge true"), shown)
        assertTrue(routes.isEmpty())
    }
}
