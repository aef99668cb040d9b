/*
 * Loads a profile by id through the listing remote source and copies its preloaded photos and its
 * album list into the albums repository. The id-based entry resolves the profile through
 * getProfile, which reports every non-success result to the error reporter and yields null, so
 * nothing is saved in that case. The profile-based entry can also be called directly. Its photo
 * save and album save are independent, so photos may be stored even when the album step returns
 * early.
 */
package ru.quarevio.client.usecases.savegallery.internal

import ru.quarevio.Album
import ru.quarevio.AlbumDetails
import ru.quarevio.AlbumRequest
import ru.quarevio.AlbumsRepository
import ru.quarevio.ErrorReporter
import ru.quarevio.ListingRemoteSource
import ru.quarevio.LoadResult
import ru.quarevio.ProfileLoadOptions
import ru.quarevio.SaveGalleryUseCase
import ru.quarevio.client.repositories.profiles.data.Profile
import ru.quarevio.shared.albums.data.ImageFile
import ru.quarevio.shared.albums.data.PageInfo

internal class SaveGalleryUseCaseImpl(
    val listingRemoteSource: ListingRemoteSource,
    val albumsRepository: AlbumsRepository,
    val errorReporter: ErrorReporter
) : SaveGalleryUseCase {
    override suspend fun saveGallery(profileId: String, options: ProfileLoadOptions?) {
        val profile = getProfile(profileId, options) ?: return
        saveGallery(profile)
    }

    suspend fun getProfile(profileId: String, options: ProfileLoadOptions?): Profile? {
        // With no options the plain profile load is used; otherwise the seamless load is given the
        // options' order identifiers.
        val result = if (options == null) {
            listingRemoteSource.loadProfile(profileId)
        } else listingRemoteSource.loadSeamlessProfile(profileId, options.orderIdentifiers)

        return when (result) {
            is LoadResult.Success -> result.value
            is LoadResult.Failure -> {
                errorReporter.report(result.error)
                null
            }
            is LoadResult.Empty -> {
                // An empty result carries no error object, so null is what gets reported.
                errorReporter.report(null)
                null
            }
            else -> {
                // Any other result type is reported as a not-found state for this profile id.
                errorReporter.report(IllegalStateException("Profile with $profileId not found"))
                null
            }
        }
    }

    override suspend fun saveGallery(profile: Profile) {
        val filesInfo = profile.files
        val pageInfo = profile.filesPageInfo
        // Photos are saved only when there is at least one file and page info is present, so a
        // profile with files but no page info stores no photos.
        if (!filesInfo.isNullOrEmpty() && pageInfo != null) {
            val albumPageInfo = PageInfo(
                hasNextPage = pageInfo.hasNextPage,
                endCursor = pageInfo.endCursor
            )
            val imageFiles = filesInfo.map {
                ImageFile(it.title, it.url, it.lowUrl, it.maxUrl)
            }

            val withImages = AlbumRequest(
                pageInfo = albumPageInfo,
                files = imageFiles,
                totalCount = profile.filesTotalCount
            )
            albumsRepository.savePreloadedPhotos(profile.id, withImages)
        }

        val allAlbums = profile.albums
        // The profile has albums, but none were loaded with it
        if (allAlbums.isEmpty() && profile.albumsTotalCount != 0) return

        val profileId = profile.id
        val albumInfo = profile.albums
        // When albums is empty and albumsTotalCount is 0, this still runs, so saveAlbums receives
        // an empty list; with a count of 5 and no loaded albums, the early return above skips it.
        val storedAlbums = albumInfo.map {
            AlbumDetails(
                id = it.id,
                name = it.name,
                previewUrl = it.previewUrl,
                services = emptyList(),
                filesCount = it.filesCount,
                description = it.description
            )
        }

        // Each album gets a null second argument, and its services were set to an empty list in
        // the mapping above.
        val albums = storedAlbums.map { Album(it, null) }
        albumsRepository.saveAlbums(profileId, albums)
    }
}
