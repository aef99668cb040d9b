/*
 * Drives MainBlocksUseCaseImpl with real repositories and data sources over a started
 * BackendServer, with city "1" saved before anything loads. Results are read from the use case's
 * state flow: awaitLoaded collects it until a loaded state shows the expected rubricator counts.
 * The first test loads, then changes the backend's specialists and notifications and loads again.
 * It expects the rubric counts to follow the backend while the notification block keeps its cached
 * content. The second test stops the backend first and waits for a failure state.
 */
package ru.quarevio.client.domain.usecases.main

import ru.quarevio.FeatureConfig
import ru.quarevio.client.PreferencesSettingsStore
import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.City
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.CacheEvent
import ru.quarevio.ErrorReporter
import ru.quarevio.FeatureToggles
import ru.quarevio.MainBlocksLoadState
import ru.quarevio.MainBlock
import ru.quarevio.MainBlocksCache
import ru.quarevio.SessionProvider
import ru.quarevio.client.repository.abandon.AbandonSessionsRepositoryImpl
import ru.quarevio.client.repository.abandon.datasource.local.AbandonSessionsLocalDataSourceImpl
import ru.quarevio.client.repository.abandon.datasource.remote.AbandonSessionsRemoteDataSourceImpl
import ru.quarevio.PermissionListener
import ru.quarevio.PermissionChecker
import ru.quarevio.UserSession
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.features.presetdetails.storage.PresetRecommendationStorage
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repository.notifications.NotificationsRepositoryImpl
import ru.quarevio.client.repository.notifications.datasource.cache.NotificationsCacheDataSourceImpl
import ru.quarevio.client.repository.notifications.datasource.remote.NotificationsRemoteDataSourceImpl
import ru.quarevio.client.repository.recommendations.RecommendationsRepositoryImpl
import ru.quarevio.client.repository.recommendations.datasource.remote.RecommedationsRemoteDataSourceImpl
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.NotificationRecord

@RunWith(RobolectricTestRunner::class)
class MainBlocksUseCaseImplTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val legacy = LegacyNetworkClient(network.client)
    /**
     * Saved here because the remote data sources are given this storage, and the backend's
     * specialists are matched by cityId "1".
     */
    private val cities = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("1", "Москва")) }
    /**
     * The permission checker never answers and the feature toggle is off, so these collaborators
     * add no behaviour of their own.
     */
    private val useCase = MainBlocksUseCaseImpl(
        object : UserSession {
            override fun getUid() = "9"
        },
        OrdersRepositoryImpl(InMemoryOrdersStorage(), RemoteOrdersDataSourceImpl(legacy, network.client)),
        RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(legacy, cities)),
        NotificationsRepositoryImpl(NotificationsRemoteDataSourceImpl(legacy, cities), NotificationsCacheDataSourceImpl()),
        RecommendationsRepositoryImpl(RecommedationsRemoteDataSourceImpl(legacy, cities)),
        AbandonSessionsRepositoryImpl(
            AbandonSessionsLocalDataSourceImpl(),
            AbandonSessionsRemoteDataSourceImpl(network.client, object : SessionProvider {
                // Reads whatever credential the test network holds; the push token is always
                // empty.
                override fun getCredential() = network.credentials.load()
                override suspend fun fetchPushToken() = ""
            }),
            object : ErrorReporter {
                override fun report(error: Throwable?) {}
            },
        ),
        MainBlocksCache(),
        PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>()),
        object : PermissionChecker {
            override fun requestPermission(permission: String, callback: PermissionListener) {}
        },
        FeatureConfig(ApplicationProvider.getApplicationContext<Context>()),
        cities,
        network.client,
        object : ErrorReporter {
            override fun report(error: Throwable?) {}
        },
        PresetRecommendationStorage(),
        object : FeatureToggles {
            override fun isEnabled() = false
        },
    )

    @After
    fun stop() = backend.stop()

    /**
     * Waits up to 10 s, throwing on timeout, for a loaded state with showViewed set and exactly
     * one rubricator block whose (name, count) pairs equal rubrics. singleOrNull gives null for
     * zero or several such blocks, so those states are skipped. The cast holds because first only
     * returns a state that passed the check.
     */
    private fun awaitLoaded(rubrics: List<Pair<String, Int>>) = runBlocking {
        withTimeout(10_000) {
            useCase.getState().first {
                it is MainBlocksLoadState.MainBlocksLoaded && it.showViewed &&
                    it.blocks.filterIsInstance<MainBlock.RubricatorBlock>().singleOrNull()?.items?.map { item -> item.name to item.count } == rubrics
            } as MainBlocksLoadState.MainBlocksLoaded
        }
    }

    @Test
    fun loadsTheCitysBlocksThenRefreshesOnlyTheForcedOnesKeepingTheRestFromTheCache() {
        val state = backend.state.data
        state.mainBlocks.notifications += NotificationRecord("n1", "INFO")
        useCase.loadMainBlocks(true)
        // Expects both rubrics with two specialists each on the first load.
        val first = awaitLoaded(listOf("Ремонт" to 2, "Репетиторы" to 2))

        // The city's tutors leave, and another notification comes.
        state.profiles.specialists.removeIf { it.cityId == "1" && "repetitor" in it.projects }
        // Added at index 0, so n2 comes before the existing n1 in the backend's list.
        state.mainBlocks.notifications.add(0, NotificationRecord("n2", "INFO"))
        Thread.sleep(200)
        useCase.loadMainBlocks(false)
        // The awaited counts, 1 and 0, reflect the shrunken specialist list, so this returns only
        // once the second load's rubrics have replaced the first's.
        val second = awaitLoaded(listOf("Ремонт" to 1, "Репетиторы" to 0))

        // The title comes from the first load's single rubricator block.
        assertEquals("Популярные категории", first.blocks.filterIsInstance<MainBlock.RubricatorBlock>().single().title)
        // The notification block came with no update strategy (NEVER): it is not asked again and stays from the cache.
        assertEquals("n1", second.blocks.filterIsInstance<MainBlock.NotificationItem>().single().events.filterIsInstance<CacheEvent.Deleted>().single().id)
    }

    @Test
    fun aFailedFirstLoadBecomesTheScreensState() {
        // Stopped before the first load, so every request of that load fails.
        backend.stop()
        useCase.loadMainBlocks(true)

        // The test passes by reaching a failure state within 10 s.
        runBlocking { withTimeout(10_000) { useCase.getState().first { it is MainBlocksLoadState.MainBlocksFailure } } }
    }
}
