/*
 * Loads the main-screen recommendations for a logged-in client in the saved city through the
 * callback repository. load() waits for the callback's result on the main looper. A SILENT load
 * fetches from the backend, and a following NEVER load must return the same items, which shows the
 * result was kept. The client's existing order for service 101 decides which services are
 * recommended.
 */
package ru.quarevio.client.repository.recommendations

import ru.quarevio.client.PreferencesCityStorage
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.City
import ru.quarevio.Credential
import ru.quarevio.DeeplinkRecommendation
import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.RecommendationsQuery
import ru.quarevio.ServiceRecommendation
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.repository.recommendations.datasource.remote.RecommedationsRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class RecommendationsRepositoryTest {
    private val backend = BackendServer.start()
    private val cities = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("1", "Москва")) }
    private val network = TestNetwork(backend.url)
    private val repository = RecommendationsRepositoryImpl(
        RecommedationsRemoteDataSourceImpl(LegacyNetworkClient(network.client), cities),
    )

    @After
    fun stop() = backend.stop()

    @Test
    fun theCitysServicesTheClientHasNotOrderedAndItsSpecialistsPagesAreLoadedAndKept() {
        val client = backend.state.accounts.account(phone = "79005550011")
        // Saves a client token for this account, so the recommendation request is made as that
        // client.
        network.credentials.save(Credential(backend.state.issueToken("CLIENT", client.id).token, JwtCredentialType.CLIENT))
        // Creates an order for this client with service 101. Service 101 is then absent from the
        // service codes, which run 102, 103, 104.
        backend.state.data.orders.create(client.id).serviceId = 101
        // A local helper that bridges the repository's callback into a suspend call. Only the
        // first result each call delivers is used.
        fun load(strategy: UpdateStrategy) = onMainLooper {
            suspendCoroutine<LoadResult<List<MainBlock.RecommendationItem>>> { continuation ->
                repository.load(RecommendationsQuery.Load(strategy)) { continuation.resume(it) }
            }
        }

        // The single recommendation block's items from the backend. single() fails if the result
        // holds anything but one block.
        val loaded = (load(UpdateStrategy.SILENT) as LoadResult.Success).data.single().items
        val cached = load(UpdateStrategy.NEVER) as LoadResult.Success

        val service = loaded[0] as ServiceRecommendation
        assertEquals("Репетитор по английскому языку", service.headline)
        // The first service's headline and orderer count of 2 come from the backend's seed data
        // for that service.
        assertEquals(2, service.orderersCount)
        assertEquals(listOf("102", "103", "104"), loaded.filterIsInstance<ServiceRecommendation>().map { it.code })
        // The last item is a deeplink recommendation to a specialist's profile page, following the
        // service items.
        assertEquals("https://quarevio.ru/profile/p1", (loaded.last() as DeeplinkRecommendation).deeplinkURL)
        // The NEVER load returns items equal to those from the SILENT load.
        assertEquals(loaded, cached.data.single().items)
    }
}
