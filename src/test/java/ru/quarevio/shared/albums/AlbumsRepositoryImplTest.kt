/*
 * Checks the albums repository's caching, with an in-memory source in front of the remote data
 * source. The backend's request log, filtered to status 200, counts how often each command was
 * served. The setup is a profile with three gallery files and a two-photo Wedding album. Repeated
 * reads must be answered from memory, and preloaded photos set the cursor for the next page.
 */
package ru.quarevio.shared.albums

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import ru.quarevio.AlbumRequest
import ru.quarevio.shared.albums.data.PageInfo
import ru.quarevio.shared.albums.datasource.remote.AlbumsRemoteDataSourceImpl
import ru.quarevio.shared.albums.internal.AlbumsRepositoryImpl
import ru.quarevio.shared.albums.internal.InMemoryAlbumsSource
import ru.quarevio.shared.network.TestNetwork
import server.AlbumProfile
import server.BackendServer

class AlbumsRepositoryImplTest {
    private val backend = BackendServer.start()
    private val repository = AlbumsRepositoryImpl(InMemoryAlbumsSource(), AlbumsRemoteDataSourceImpl(TestNetwork(backend.url).client))
    /**
     * The profile is registered in the backend before the album is built from it.
     */
    private val profile = AlbumProfile("p1").also { profile ->
        backend.state.albums.profiles[profile.id] = profile
        repeat(3) { profile.files += backend.state.albums.photo("file $it") }
    }
    private val wedding = backend.state.albums.album(profile, "Wedding", photos = 2)

    @After
    fun stop() = backend.stop()

    /**
     * Counts successful requests for one operation name.
     */
    private fun served(operation: String) = backend.state.requests.count { it.operation == operation && it.status == 200 }

    @Test
    fun galleryAndAlbumAreLoadedOnceThenServedLocally() = runBlocking {
        val gallery = repository.getGallery("p1", 120)
        assertEquals(listOf("Wedding" to 2), gallery.albums.map { it.name to it.filesCount })
        assertEquals(3, gallery.request.files.size)

        val album = repository.getAlbum("p1", wedding.id, 120)
        assertEquals(listOf("Wedding 1", "Wedding 2"), album.photos.map { it.title })
        // Mini URLs point at the backend's photo path, with the requested height of 120 as a query
        // parameter.
        assertEquals("${backend.url}/photos/${wedding.photos[0].id}.png?h=120", album.photos[0].miniUrl)

        repository.getGallery("p1", 120)
        repository.getAlbum("p1", wedding.id, 120)
        // The second reads send nothing, leaving one gallery command and one album command in all.
        // The album's photos come with it, so no separate photos command is made.
        assertEquals(1, served("GetGalleryCommand"))
        assertEquals(1, served("GetAlbumCommand"))
        assertEquals(0, served("GetAlbumPhotosCommand"))
    }

    @Test
    fun imageFilesArePagedFromTheCachedCursor() = runBlocking {
        // The preloaded page reports that a next page follows at cursor "1".
        repository.savePreloadedPhotos("p1", AlbumRequest(PageInfo(true, "1"), emptyList(), 3, version = 1))

        val rest = repository.getImageFiles("p1", 80)

        // Loading from cursor "1" gives the two files after the first one, with no further page.
        assertEquals(listOf("file 1", "file 2"), rest.files.map { it.title })
        assertFalse(rest.pageInfo.hasNextPage)
        // A second call returns the same page without another request.
        assertEquals(rest, repository.getImageFiles("p1", 80))
        assertEquals(1, served("GetGalleryPhotosCommand"))
    }
}
