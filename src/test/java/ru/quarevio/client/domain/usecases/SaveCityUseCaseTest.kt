/*
 * Checks that saving an unknown city id leaves city storage empty, reports one error, still sends
 * the city push tag and calls the close callback once. The use case runs over a started
 * BackendServer and Robolectric-backed preference stores. The push-tag logger and the error
 * reporter append to one shared list, and the close lambda bumps a counter. The tag push is
 * checked by polling the backend's push-sender state rather than by waiting on the use case, so
 * the test waits for the tag before asserting.
 */
package ru.quarevio.client.domain.usecases

import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.client.PreferencesSettingsStore
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import app.analytics.factory.HashHolder
import common.Logger
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import ru.quarevio.ErrorReporter
import ru.quarevio.PreferenceKeys
import ru.quarevio.client.repositories.city.internal.CityRepositoryImpl
import ru.quarevio.client.repositories.city.remote.CityRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class SaveCityUseCaseTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    /**
     * A thread-safe list, so the logger and the reporter can append from any thread while the test
     * reads it.
     */
    private val reported = CopyOnWriteArrayList<Throwable>()
    private val settings = PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>())
    private val storage = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>())
    /**
     * Counts calls of the close callback passed to the use case; the test expects exactly one.
     */
    private var closed = 0
    private val useCase = SaveCityUseCase(
        settings,
        CityRepositoryImpl(storage, CityRemoteDataSourceImpl(client)) {},
        { closed++ },
        PushSenderAddTagUseCase(
            client,
            object : Logger {
                override fun log(throwable: Throwable) { reported += throwable }
            },
            object : HashHolder {
                override val id = "0123456789abcdef"
            },
            object : UserManager {
                // This id is the key that tags() looks up among the backend's push-sender devices.
                override val appsFlyerId = "af-1"
                override val token: String? = null
                override val isGuest = false
                override fun saveOrderToken(orderToken: String) {}
            },
        ),
        object : ErrorReporter {
            // Null errors are dropped, so only real throwables count toward reported.size.
            override fun report(error: Throwable?) { error?.let { reported += it } }
        },
    )

    @After
    fun stop() = backend.stop()

    /**
     * Null until the backend has a device under "af-1", and the map's "city" entry stays null
     * until the tag arrives.
     */
    private fun tags() = backend.state.data.pushSender.devices["af-1"]?.tags

    /**
     * Polls every 20 ms for up to 5 s and returns quietly on timeout, so a missing tag fails the
     * later assertion rather than here.
     */
    private fun waitForTag() {
        val end = System.currentTimeMillis() + 5_000
        while (tags()?.get("city") == null && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun anUnknownCityIsReportedAndTheScreenStillCloses() = runBlocking {
        useCase.saveCity("999")
        waitForTag()

        assertNull(storage.getCity())
        // Exactly one throwable in total, from the logger and the reporter together.
        assertEquals(1, reported.size)
        assertEquals("999", tags()?.get("city"))
        assertEquals(1, closed)
    }
}
