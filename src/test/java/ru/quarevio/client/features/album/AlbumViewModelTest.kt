/*
 * Builds AlbumViewModel over a real remote data source that reaches a per-test BackendServer
 * through TestNetwork. Its router records photo-viewer openings, and its tracker records events.
 * laidOut initialises the state, passes the preview size and polls until content or an error
 * appears. One test checks the header texts, the preview URLs carrying the size as h, the single
 * shown event, and the viewer's full-size URLs. The other asks for an album the server lacks and
 * expects the error state.
 */
package ru.quarevio.client.features.album

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlbumNavigation
import ru.quarevio.AlbumRepositoryImpl
import ru.quarevio.AlbumState
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Router
import ru.quarevio.client.features.album.viewmodel.AlbumViewModel
import ru.quarevio.shared.albums.datasource.remote.AlbumsRemoteDataSourceImpl
import ru.quarevio.shared.albums.internal.AlbumsRepositoryImpl
import ru.quarevio.shared.albums.internal.InMemoryAlbumsSource
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import server.AlbumProfile
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class AlbumViewModelTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, stopped
     * again in stop().
     */
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val profile = AlbumProfile("p7").also { backend.state.albums.profiles[it.id] = it }
    private val wedding = backend.state.albums.album(profile, "Wedding", photos = 3)
    /**
     * Each entry is the position and URL list passed to openPhotoViewer.
     */
    private val viewed = mutableListOf<Pair<Int, List<String>>>()
    private val tracked = mutableListOf<ClickhouseEvent>()

    @After
    fun stop() = backend.stop()

    private fun viewModel(albumId: Long): AlbumViewModel {
        val remote = AlbumsRemoteDataSourceImpl(network.client)
        return AlbumViewModel(
            ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
            object : Router {
                override fun goBack() {}
                override fun openLogin() {}
                override fun openOrdersEmailInfo() {}
                override fun openMarketingEmailInfo() {}
                override fun openPhotoViewer(profileId: String, position: Int, urls: List<String>) { viewed += position to urls }
            },
            AlbumNavigation.ProfileAlbumSource(profile.id, albumId),
            AlbumRepositoryImpl(remote, AlbumsRepositoryImpl(InMemoryAlbumsSource(), remote)),
            object : AnalyticsTracker {
                override fun track(event: ClickhouseEvent) { tracked += event }
            },
        )
    }

    private fun AlbumViewModel.laidOut(previewSize: Int): AlbumState {
        initializeState(null)
        // The preview size ends up as the h query parameter of each photo URL: 120 gives
        // "/photos/<id>.png?h=120".
        setPage(previewSize)
        val until = System.currentTimeMillis() + 5000
        fun state() = stateObservable.value!!
        // Loops while neither content nor error is set, for at most five seconds, idling the main
        // looper so results are delivered.
        while (state().content == null && state().error == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state()
    }

    @Test
    fun albumOpensWithItsHeaderAndPhotosAndATapOpensTheViewer() {
        val viewModel = viewModel(wedding.id)
        val state = viewModel.laidOut(previewSize = 120)

        val content = state.content!!
        assertEquals("Wedding", content.title)
        assertEquals("Wedding by p7", content.subtitle)
        assertEquals("Photo shoot", content.details)
        assertEquals(wedding.photos.map { "${backend.url}/photos/${it.id}.png?h=120" }, content.photos.map { it.url })
        assertEquals(1, tracked.count { it is ClickhouseEvent.PrepGalleryAlbumShownEvent })

        viewModel.onPhotoClicked(1)
        // The viewer gets the tapped index unchanged and the photo URLs without the h parameter.
        assertEquals(listOf(1 to wedding.photos.map { "${backend.url}/photos/${it.id}.png" }), viewed)
    }

    @Test
    fun anAlbumTheServerDoesNotKnowShowsTheFullScreenError() {
        // Only one album was created here, so wedding.id + 100 is an id the backend does not know.
        val viewModel = viewModel(wedding.id + 100)
        val failed = viewModel.laidOut(previewSize = 120)
        assertNotNull(failed.error)
        assertNull(failed.content)
    }
}
