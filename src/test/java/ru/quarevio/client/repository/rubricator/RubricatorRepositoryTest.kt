/*
 * Loads the rubricator for the saved city through the callback repository under Robolectric. A
 * FORCE load asks the backend, and a NEVER load answers only from what an earlier load kept. The
 * second test stops the backend first, so the forced load fails and nothing is left for the NEVER
 * load to return.
 */
package ru.quarevio.client.repository.rubricator

import ru.quarevio.client.PreferencesCityStorage
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.City
import ru.quarevio.CityUpdateRequest.RubricatorLoadRequest
import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class RubricatorRepositoryTest {
    private val backend = BackendServer.start()
    private val cities = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("1", "Москва")) }
    private val repository = RubricatorRepositoryImpl(
        RubricatorRemoteDataSourceImpl(LegacyNetworkClient(TestNetwork(backend.url).client), cities),
    )

    @After
    fun stop() = backend.stop()

    private fun load(strategy: UpdateStrategy) = onMainLooper {
        // The out projection lets the callback's LoadResult, typed with some subtype of
        // List<RubricatorBlock>, be used as the resumed value.
        suspendCoroutine<LoadResult<out List<MainBlock.RubricatorBlock>>> { continuation ->
            repository.loadRubricatorData(RubricatorLoadRequest(strategy)) { continuation.resume(it) }
        }
    }

    @Test
    fun aForcedLoadFetchesTheCitysRubricatorAndTheCacheAnswersLater() {
        val loaded = load(UpdateStrategy.FORCE) as LoadResult.Success
        // Clearing the server's specialists after the forced load changes nothing in the later
        // NEVER result, because that result is equal to the first one.
        backend.state.data.profiles.specialists.clear()
        val cached = load(UpdateStrategy.NEVER) as LoadResult.Success

        // The city's rubricator comes back as a single block whose item names are Ремонт and
        // Репетиторы, in that order.
        assertEquals(listOf("Ремонт", "Репетиторы"), loaded.data.single().items.map { it.name })
        assertEquals(loaded.data, cached.data)
    }

    @Test
    fun aFailedLoadIsReportedAndCachesNothing() {
        // With the backend down, the forced request fails and returns Failure. Because nothing was
        // stored, the NEVER load returns Empty.
        backend.stop()

        assertTrue(load(UpdateStrategy.FORCE) is LoadResult.Failure)
        assertTrue(load(UpdateStrategy.NEVER) is LoadResult.Empty)
    }
}
