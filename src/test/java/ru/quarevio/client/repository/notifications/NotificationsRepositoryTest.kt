/*
 * Loads the notifications block through the callback-based repository under Robolectric. The
 * remote source uses the legacy client and a saved city, and an in-memory cache sits behind it.
 * load() turns the callback into a return value. A forced load fills the cache from the backend,
 * and a later NEVER load reads only that cache, so the cache edit made between the two loads shows
 * up in the second result.
 */
package ru.quarevio.client.repository.notifications

import ru.quarevio.client.PreferencesCityStorage
import ru.quarevio.City
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.quarevio.CacheEvent
import ru.quarevio.LoadResult
import ru.quarevio.MainBlock
import ru.quarevio.NotificationsQuery
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.core.components.network.onMainLooper
import ru.quarevio.client.objects.mainblocks.UpdateStrategy
import ru.quarevio.client.repository.notifications.datasource.cache.NotificationsCacheDataSourceImpl
import ru.quarevio.client.repository.notifications.datasource.remote.NotificationsRemoteDataSourceImpl
import ru.quarevio.shared.network.TestNetwork
import server.BackendServer
import server.NotificationRecord

@RunWith(RobolectricTestRunner::class)
class NotificationsRepositoryTest {
    private val backend = BackendServer.start()
    /**
     * The city is saved before the remote source is built, so requests have a current city to
     * send.
     */
    private val cities = PreferencesCityStorage(ApplicationProvider.getApplicationContext<Context>()).apply { saveCity(City("1", "Москва")) }
    private val repository = NotificationsRepositoryImpl(
        NotificationsRemoteDataSourceImpl(LegacyNetworkClient(TestNetwork(backend.url).client), cities),
        NotificationsCacheDataSourceImpl(),
    )

    @After
    fun stop() = backend.stop()

    /**
     * suspendCoroutine resumes with the first result passed to the callback. A second callback for
     * the same call would throw IllegalStateException, so the repository must answer each load
     * exactly once.
     */
    private fun load(strategy: UpdateStrategy) = onMainLooper {
        suspendCoroutine<LoadResult<MainBlock.NotificationItem>> { continuation ->
            repository.load(NotificationsQuery.Load(strategy)) { continuation.resume(it) }
        }
    }

    @Test
    fun aForcedLoadFetchesTheBlockAndADeletedNotificationLeavesTheCache() {
        // Two INFO notifications with ids n1 and n2 are put into the backend's main blocks before
        // the first load.
        listOf("n1", "n2").forEach { backend.state.data.mainBlocks.notifications += NotificationRecord(it, "INFO", text = "Текст") }

        val loaded = load(UpdateStrategy.FORCE) as LoadResult.Success
        // Deletes n1 only in the repository's cache. The backend still has both notifications.
        repository.cache.deleteNotification("n1")
        val cached = load(UpdateStrategy.NEVER) as LoadResult.Success

        assertEquals(2, loaded.data.events.size)
        // Only n2's event is left in the cached block. The cast needs every cached event to be
        // CacheEvent.Deleted, otherwise the test fails with ClassCastException.
        assertEquals(listOf("n2"), cached.data.events.map { (it as CacheEvent.Deleted).id })
    }
}
