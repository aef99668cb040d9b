/*
 * Checks that saving a gallery keeps a profile's loaded files and albums in the local album store.
 * Profile p1, with one photo and an album of two photos, is put on the backend and loaded through
 * the profiles repository before saveGallery is called. Saving p9, which was never loaded, must
 * add exactly one error report.
 */
package ru.quarevio.client.usecases.savegallery

import ru.quarevio.client.PreferencesSettingsStore
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.quarevio.CommandCallbackClient
import ru.quarevio.ErrorReporter
import ru.quarevio.client.repositories.profiles.internal.ProfilesRepositoryImpl
import ru.quarevio.client.repositories.profiles.local.ProfilesLocalDataSourceImpl
import ru.quarevio.client.repositories.profiles.remote.ProfilesRemoteDataSourceImpl
import ru.quarevio.client.usecases.savegallery.internal.SaveGalleryUseCaseImpl
import ru.quarevio.shared.albums.datasource.remote.AlbumsRemoteDataSourceImpl
import ru.quarevio.shared.albums.internal.AlbumsRepositoryImpl
import ru.quarevio.shared.albums.internal.InMemoryAlbumsSource
import ru.quarevio.shared.network.TestNetwork
import server.AlbumProfile
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class SaveGalleryUseCaseImplTest {
    private val backend = BackendServer.start()
    private val client = TestNetwork(backend.url).client
    private val reported = mutableListOf<Throwable?>()
    private val errors = object : ErrorReporter {
        override fun report(error: Throwable?) {
            reported += error
        }
    }
    /**
     * The profiles repository keeps its settings in the Robolectric application's preferences.
     */
    private val settings = PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>())
    private val profiles = ProfilesRepositoryImpl(settings, ProfilesRemoteDataSourceImpl(CommandCallbackClient(client)), ProfilesLocalDataSourceImpl(), errors)
    private val albumsStore = InMemoryAlbumsSource()
    /**
     * The album store is kept in a field so the test can read what saveGallery wrote into it.
     */
    private val useCase = SaveGalleryUseCaseImpl(profiles, AlbumsRepositoryImpl(albumsStore, AlbumsRemoteDataSourceImpl(client)), errors)

    @After
    fun stop() = backend.stop()

    @Test
    fun keepsTheLoadedProfilesFilesAndAlbums() = runBlocking {
        val gallery = AlbumProfile("p1").also { backend.state.albums.profiles[it.id] = it }
        gallery.files += backend.state.albums.photo("Кухня")
        val album = backend.state.albums.album(gallery, "Ремонт", photos = 2)
        // Loading p1 first is what lets saveGallery succeed for it, while p9 is never loaded.
        profiles.getProfiles(listOf("p1"), 100)

        useCase.saveGallery("p1", null)
        useCase.saveGallery("p9", null)

        // The album request for p1 holds the profile's own file, and the stored album keeps its
        // count of 2 photos.
        assertEquals(listOf("Кухня"), albumsStore.findAlbumRequest("p1")?.files?.map { it.title })
        assertEquals(2, albumsStore.findAlbum("p1", album.id)?.info?.filesCount)
        assertEquals(1, reported.size)
    }
}
