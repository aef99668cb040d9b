/*
 * Loads gallery, album, image-file and album-photo data by building one command per call and
 * running it through the shared command executor. All four methods follow the same pattern. Each
 * executes its command and takes the response data. Each throws
 * UnsuccessfulResponseResultException, carrying the request info, when the data is null or any
 * error is reported. Results are returned as they are, and no state is kept between calls, so the
 * methods can be called in any order.
 */
package ru.quarevio.shared.albums.datasource.remote

import ru.quarevio.AlbumPage
import ru.quarevio.AlbumRequest
import ru.quarevio.AlbumsRemoteDataSource
import ru.quarevio.CommandExecutor
import ru.quarevio.Gallery
import ru.quarevio.shared.albums.data.AlbumPhoto
import ru.quarevio.shared.albums.datasource.remote.commands.GetAlbumCommand
import ru.quarevio.shared.albums.datasource.remote.commands.GetAlbumPhotosCommand
import ru.quarevio.shared.albums.datasource.remote.commands.GetGalleryCommand
import ru.quarevio.shared.albums.datasource.remote.commands.GetImageFilesCommand
import ru.quarevio.shared.network.exceptions.UnsuccessfulResponseResultException

/**
 * Holds only the injected executor, and each load method builds its own command, so the instance
 * keeps no per-request state.
 */
class AlbumsRemoteDataSourceImpl(
    private val commandExecutor: CommandExecutor,
) : AlbumsRemoteDataSource {

    override suspend fun loadGallery(
        profileId: String,
        miniImageHeight: Int,
        albumsPageSize: Int
    ): Gallery {
        // The command takes albumsPageSize before miniImageHeight, the reverse of this method's
        // parameter order, so keep those positions when editing.
        val response = commandExecutor.execute(GetGalleryCommand(profileId, albumsPageSize, miniImageHeight))

        val data = response.data
        // Errors win over data: a response with non-null data but one or more errors still throws,
        // so partial results are never returned.
        if (data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return data
    }

    override suspend fun loadAlbum(profileId: String, albumId: Long, miniImageHeight: Int): AlbumPage {
        val response = commandExecutor.execute(GetAlbumCommand(profileId, albumId, miniImageHeight))

        val data = response.data
        if (data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return data
    }

    override suspend fun loadImageFiles(
        profileId: String,
        miniImageHeight: Int,
        from: Int,
        to: String?
    ): AlbumRequest {
        // The values from and to are passed through unchanged, and a null to is forwarded as null.
        val response = commandExecutor.execute(GetImageFilesCommand(profileId, from, to, miniImageHeight))

        val data = response.data
        if (data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return data
    }

    override suspend fun loadAlbumPhotos(albumId: Long, miniImageHeight: Int): List<AlbumPhoto> {
        // Unlike the other loads, this command takes no profileId, only the album id and image
        // height.
        val response = commandExecutor.execute(GetAlbumPhotosCommand(albumId, miniImageHeight))

        val data = response.data
        if (data == null || response.errors.isNotEmpty()) {
            throw UnsuccessfulResponseResultException(
                "Response result of ${response.requestInfo.requestId} is unsuccessful: data = $data, errors = ${response.errors}",
                response.requestInfo
            )
        }
        return data
    }
}
