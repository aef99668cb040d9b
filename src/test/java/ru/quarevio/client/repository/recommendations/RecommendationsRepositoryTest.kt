package ru.quarevio.client.repository.recommendations

import ru.quarevio.client.PreferencesCityStorage
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.City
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
import server.BackendServer
import server.MainBlockRecord

@RunWith(RobolectricTestRunner::class)
class RecommendationsRepositoryTest {
    private val backend = BackendServer.start()
    private val cities = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("1", "Москва")) }
    private val repository = RecommendationsRepositoryImpl(
        RecommedationsRemoteDataSourceImpl(LegacyNetworkClient(TestNetwork(backend.url).client), cities),
    )

    @After
    fun stop() = backend.stop()

    @Test
    fun theCitysRecommendationsAreLoadedAndKept() {
        backend.state.data.mainBlocks.blocks += MainBlockRecord("RECOMMENDATIONS", "1", buildJsonObject {
            put("__typename", "MobAppRecommendationBlockItem")
            put("title", "Вам может пригодиться")
            putJsonArray("recommendations") {
                addJsonObject {
                    put("__typename", "MobAppServiceRecommendation")
                    put("title", "Уборка после ремонта")
                    put("specialistCount", 12)
                    putJsonObject("service") { put("_id", 5); put("name", "Уборка") }
                }
                addJsonObject {
                    put("__typename", "MobAppDeeplinkRecommendation")
                    put("title", "Скидки")
                    put("deeplink", "app://sale")
                }
            }
        })
        fun load(strategy: UpdateStrategy) = onMainLooper {
            suspendCoroutine<LoadResult<List<MainBlock.RecommendationItem>>> { continuation ->
                repository.load(RecommendationsQuery.Load(strategy)) { continuation.resume(it) }
            }
        }

        val loaded = (load(UpdateStrategy.SILENT) as LoadResult.Success).data.single().items
        val cached = load(UpdateStrategy.NEVER) as LoadResult.Success

        val service = loaded[0] as ServiceRecommendation
        assertEquals("Уборка после ремонта", service.headline)
        assertEquals(12, service.orderersCount)
        assertEquals("app://sale", (loaded[1] as DeeplinkRecommendation).deeplinkURL)
        assertEquals(loaded, cached.data.single().items)
    }
}
