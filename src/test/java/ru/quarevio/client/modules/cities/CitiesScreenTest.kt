package ru.quarevio.client.modules.cities

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.factory.HashHolder
import common.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.quarevio.AndroidResourceProvider
import ru.quarevio.AnalyticsTracker
import ru.quarevio.AppActivityParams
import ru.quarevio.CitiesRouter
import ru.quarevio.CityMapper
import ru.quarevio.ErrorReporter
import ru.quarevio.UserSession
import ru.quarevio.client.R
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.domain.usecases.SaveCityUseCase
import ru.quarevio.client.modules.cities.domain.CitiesInteractor
import ru.quarevio.client.modules.cities.presentation.CitiesPresenter
import ru.quarevio.client.modules.cities.presentation.view.CitiesFragment
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesSettingsStore
import ru.quarevio.client.repositories.city.data.CityPhone
import ru.quarevio.client.repositories.city.internal.CityRepositoryImpl
import ru.quarevio.client.repositories.city.remote.CityRemoteDataSourceImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class CitiesScreenTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    private val routes = mutableListOf<String>()
    private val tracked = mutableListOf<String>()
    private val storage = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>())
        .apply { savePhone(CityPhone("old", "+70000000000", "0")) }
    private val storedPhone get() = storage.getPhone()
    private val cities = CityRepositoryImpl(storage, CityRemoteDataSourceImpl(client)) {}

    @After
    fun stop() = backend.stop()

    private fun open(params: AppActivityParams): Pair<AppCompatActivity, RecyclerView> {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = CitiesFragment()
        val settings = PreferencesSettingsStore(host)
        val tags = PushSenderAddTagUseCase(
            client,
            object : Logger {
                override fun log(throwable: Throwable) {}
            },
            object : HashHolder {
                override val id = "0123456789abcdef"
            },
            object : UserManager {
                override val appsFlyerId = "af-1"
                override val token: String? = null
                override val isGuest = false
                override fun saveOrderToken(orderToken: String) {}
            },
        )
        val saveCity = SaveCityUseCase(settings, cities, { }, tags, object : ErrorReporter {
            override fun report(error: Throwable?) {}
        })
        val session = object : UserSession {
            override fun getUid() = "af-1"
            override fun hasSelectedCity() = cities.getCity() != null
        }
        lateinit var presenter: CitiesPresenter
        val interactor = CitiesInteractor({ presenter }, RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(LegacyNetworkClient(client), storage)),
            saveCity, session, cities, LegacyNetworkClient(client))
        val router = object : CitiesRouter {
            override fun openMainScreen() { routes += "main" }
            override fun openNextScreen() { routes += "next" }
            override fun close() { routes += "close" }
        }
        val analytics = object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event.javaClass.simpleName }
        }
        presenter = CitiesPresenter(fragment, router, interactor, CityMapper(host), params, analytics,
            AndroidResourceProvider(host)) { }
        fragment.presenter = presenter
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return host to host.findViewById(R.id.rv_cities)
    }

    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(list: RecyclerView): List<CheckedTextView> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it) as? CheckedTextView }
    }

    private fun names(list: RecyclerView) = rows(list).map { it.text.lines().first() }

    @Test
    fun aSearchedCityIsChosenThenSavedWithItsPhoneAndTheScreenCloses() {
        val (host, list) = open(AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false))
        waitFor { names(list).size == 3 }
        assertEquals(listOf("Москва", "Санкт-Петербург", "Алматы"), names(list))
        val confirm = host.findViewById<View>(R.id.cities_tv_confirm)
        assertEquals(View.GONE, confirm.visibility)

        host.findViewById<MIconsTextField>(R.id.cities_text_field).setText("  Санкт ")
        waitFor { names(list) == listOf("Санкт-Петербург") }
        rows(list)[0].performClick()
        assertEquals(View.VISIBLE, confirm.visibility)
        // A second click on the chosen city clears the choice, a third chooses it again.
        rows(list)[0].performClick()
        assertEquals(View.GONE, confirm.visibility)
        rows(list)[0].performClick()

        confirm.performClick()
        waitFor { routes.isNotEmpty() }
        assertEquals("2", cities.getCity()?.id)
        assertEquals("+78120000000", storedPhone?.callValue)
        // Chosen from the settings, with city change not allowed, the picker goes on to the next screen.
        assertEquals(listOf("next"), routes)
        assertEquals(listOf("CitySelectorShown", "CityChanged"), tracked)
    }

    @Test
    fun theOtherCountryItemWarnsThenChoosesMoscowAndAPhoneItCannotLoadIsCleared() {
        val (host, list) = open(AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false, showOtherCountry = true, isFirstLaunch = true))
        waitFor { names(list).size == 4 }
        assertEquals("Fake city name", names(list).last())

        rows(list).last().performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_btn_red).performClick()
        waitFor { routes.isNotEmpty() }

        assertEquals("msk", cities.getCity()?.id)
        assertNull(storedPhone)
        assertEquals(listOf("CitySelectorShown", "OtherCountryWarningPopupShown", "CityChanged"), tracked)
    }

    @Test
    fun aFailedLoadShowsTheErrorInPlaceOfTheListAndRetryLoadsIt() {
        backend.settings.minVersion = "999"
        val (host, list) = open(AppActivityParams(false, false, FromSection.PAGE_SETTINGS, false))
        val error = host.findViewById<View>(R.id.cities_error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.cities_loader).visibility)

        backend.settings.minVersion = "0"
        host.findViewById<View>(R.id.error_state_button).performClick()
        waitFor { names(list).size == 3 }
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, list.visibility)
    }
}
