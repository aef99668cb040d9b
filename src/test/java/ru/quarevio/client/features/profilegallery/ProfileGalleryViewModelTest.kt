/*
 * Checks the profile gallery view model against a local backend server. Each test seeds a profile
 * with photos and an album in the server's state, then builds the view model over a real albums
 * repository. It then polls the view model's render model until loading settles. Router calls are
 * recorded as strings in opened, so navigation is checked with one assertion. Every test calls
 * initializeState and loadData before polling, since settled reads the state observable's value
 * with !!.
 */
package ru.quarevio.client.features.profilegallery

import androidx.test.core.app.ApplicationProvider
import ru.quarevio.client.MainApplication
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.quarevio.AlbumItem
import ru.quarevio.AlbumsRow
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.AnalyticsTracker
import ru.quarevio.GalleryRouter
import ru.quarevio.IndexedPhoto
import ru.quarevio.ProfileGalleryInput
import ru.quarevio.ProfileGalleryRenderModel
import ru.quarevio.client.features.profilegallery.viewmodel.ProfileGalleryViewModel
import ru.quarevio.shared.albums.datasource.remote.AlbumsRemoteDataSourceImpl
import ru.quarevio.shared.albums.internal.AlbumsRepositoryImpl
import ru.quarevio.shared.albums.internal.InMemoryAlbumsSource
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import server.AlbumProfile
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ProfileGalleryViewModelTest {
    /**
     * A new server for each test instance, since JUnit makes a fresh instance for each test
     * method; stop shuts it down afterwards.
     */
    private val backend = BackendServer.start()
    /**
     * The profile is registered in the server state before any view model exists. Its two loose
     * photos later follow the albums row.
     */
    private val profile = AlbumProfile("p8").also { profile ->
        backend.state.albums.profiles[profile.id] = profile
        repeat(2) { profile.files += backend.state.albums.photo("file $it") }
    }
    /**
     * One album of three photos; that count is the last field of the openAlbum record.
     */
    private val wedding = backend.state.albums.album(profile, "Wedding", photos = 3)
    private val opened = mutableListOf<String>()

    @After
    fun stop() = backend.stop()

    /**
     * Only openAlbum and openGallery record anything; goBack and analytics tracking do nothing.
     */
    private fun viewModel() = ProfileGalleryViewModel(
        object : GalleryRouter {
            override fun goBack() {}
            override fun openAlbum(profileId: String, album: AlbumItem, params: AnalyticsAlbum) {
                opened += "$profileId ${album.id} ${album.name} ${album.photosCount}"
            }
            override fun openGallery(profileId: String, index: Int, photos: List<String>) { opened += "$profileId $index $photos" }
        },
        ProfileGalleryInput(profile.id, AnalyticsAlbum(null, null, null, null, "Online", 0, false, emptyList(), "work_photos", 0)),
        ApplicationProvider.getApplicationContext<MainApplication>().errorTracker,
        AlbumsRepositoryImpl(InMemoryAlbumsSource(), AlbumsRemoteDataSourceImpl(TestNetwork(backend.url).client)),
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) {}
        },
    )

    /**
     * Returns as soon as until holds or an error appears, or after 5000 ms. It never throws on
     * timeout, so the caller's assertions show a state that never settled. Each round runs pending
     * main-looper tasks, then sleeps 20 ms so network work can progress.
     */
    private fun ProfileGalleryViewModel.settled(until: (ProfileGalleryRenderModel) -> Boolean): ProfileGalleryRenderModel {
        val deadline = System.currentTimeMillis() + 5000
        fun state(): ProfileGalleryRenderModel = stateObservable.value!!
        while (!until(state()) && state().error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return state()
    }

    @Test
    fun galleryOpensWithTheAlbumsRowAndPhotosAndAnAlbumOpensWithItsHeader() {
        val viewModel = viewModel()
        viewModel.initializeState(null)
        // The 100 passed here shows up as h=100 in each photo URL checked below.
        viewModel.loadData(100)
        val items = viewModel.settled { it.content.items.isNotEmpty() }.content.items

        assertEquals(listOf("Wedding"), (items[0] as AlbumsRow).cards.map { it.name })
        // Photos follow the albums row in server order. The gallery record below lists the same
        // URLs without the height parameter.
        assertEquals(profile.files.map { "${backend.url}/photos/${it.id}.png?h=100" }, items.drop(1).map { (it as IndexedPhoto).url })

        viewModel.onAlbumClicked(0)
        viewModel.onPhotoClicked(1)
        assertEquals(
            listOf("p8 ${wedding.id} Wedding 3", "p8 1 ${profile.files.map { "${backend.url}/photos/${it.id}.png" }}"),
            opened
        )
    }

    @Test
    fun theNextPageOfPhotosComesUnderTheFirstOne() {
        // 2 + 99 = 101 photos, one more than the first page shows.
        repeat(99) { profile.files += backend.state.albums.photo("more $it") }
        val viewModel = viewModel()
        viewModel.initializeState(null)
        viewModel.loadData(100)
        val first = viewModel.settled { it.content.items.isNotEmpty() }
        assertEquals(100, first.content.items.count { it is IndexedPhoto })

        viewModel.onGalleryEndAchieved()
        // Also waits for loadingMore to clear, so the assertions below see the finished append and
        // not a state partway through it.
        val both = viewModel.settled { !it.loadingMore && it.content.items.count { item -> item is IndexedPhoto } > 100 }

        assertEquals(profile.files.map { "${backend.url}/photos/${it.id}.png" }, both.photos)
        // Indices carry on across pages, 0 to 100, with no restart at the second page.
        assertEquals((0 until 101).toList(), both.content.items.filterIsInstance<IndexedPhoto>().map { it.index })
        assertEquals(false, both.hasNextPage)
    }
}
