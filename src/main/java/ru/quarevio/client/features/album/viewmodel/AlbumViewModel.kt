/*
 * Drives an album screen whose photos come from one of two navigation sources, loading them
 * through the repository and sending analytics events. The screen starts from createDefaultState
 * with a skeleton loading state. setPage stores the page and calls loadData, which fetches photos
 * inside launchWork. The fetched photos replace the skeleton with content and photo items. The
 * analytics album kept in state feeds the shown event (sent on start and after a profile load) and
 * the photo-click event, and onRetry clears the error before loading again.
 */
package ru.quarevio.client.features.album.viewmodel

import androidx.lifecycle.LifecycleOwner
import ru.quarevio.AlbumNavigation
import ru.quarevio.AlbumPhotoItem
import ru.quarevio.AlbumRepository
import ru.quarevio.AlbumScreen
import ru.quarevio.AlbumState
import ru.quarevio.AnalyticsAlbum
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.IndexedPhoto
import ru.quarevio.LoadingState
import ru.quarevio.Router
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class AlbumViewModel(
    override val errorTracker: ErrorTracker,
    private val router: Router,
    private val source: AlbumNavigation,
    private val repository: AlbumRepository,
    private val tracker: AnalyticsTracker
) : BaseViewModel<AlbumState.AlbumContent, AlbumState>(), AlbumScreen {

    override val errorScreenName = "Album"

    override fun onBackClicked() {
        router.goBack()
    }

    // Only the first request is honoured: nothing loaded, no error and no photos yet.
    override fun setPage(page: Int) {
        val state = requireState()
        // The default state has a Skeleton loading state and no photos, so the first call passes.
        // A successful load sets loading to None, so later calls are ignored.
        if (state.loading != LoadingState.None && state.error == null && state.photos.isEmpty()) {
            setState(state.copy(page = page))
            loadData()
        }
    }

    fun loadData() {
        val source = source
        when (source) {
            is AlbumNavigation.PreloadedAlbumSource -> {
                val albumId = source.albumId()
                launchWork {
                    // The page comes from state, so setPage must store it before loadData runs.
                    val photos = repository.fetchPhotos(albumId, requireState().page)
                    val photoItems = photos.map { AlbumPhotoItem(it.photoId, it.miniUrl, it.maxUrl, it.maxUrl) }
                    // Each index matches the item's position in photoItems, so the third photo
                    // gets index 2. That keeps the positions reported by onPhotoClicked in line
                    // with state.photos.
                    val indexedPhotos = photoItems.mapIndexed { index, item ->
                        IndexedPhoto(index, item.miniUrl)
                    }
                    setState(
                        requireState().copy(
                            content = requireState().content?.let {
                                AlbumState.AlbumContent(it.title, it.subtitle, it.details, indexedPhotos)
                            },
                            loading = LoadingState.None,
                            photos = photoItems
                        )
                    )
                }
            }
            is AlbumNavigation.ProfileAlbumSource -> {
                val profileId = source.profileId()
                val albumId = source.albumId()
                launchWork {
                    // The result is destructured twice: into the album and its photos, then the
                    // album into details and meta.
                    val (album, albumPhotos) = repository.fetchAlbum(profileId, albumId, requireState().page)
                    val (details, meta) = album

                    val photoItems = albumPhotos.map { AlbumPhotoItem(it.photoId, it.miniUrl, it.maxUrl, it.maxUrl) }
                    val indexedPhotos = photoItems.mapIndexed { index, item -> IndexedPhoto(index, item.miniUrl) }

                    setState(
                        requireState().copy(
                            content = AlbumState.AlbumContent(
                                title = details.name,
                                subtitle = details.description,
                                details = details.services.joinToString(" ∙ "),
                                photos = indexedPhotos
                            ),
                            loading = LoadingState.None,
                            photos = photoItems,
                            album = AnalyticsAlbum(
                                id = null,
                                name = null,
                                subtitle = null,
                                owner = null,
                                ownerId = meta.onlineStatusText,
                                accessLevel = meta.reviewsCount,
                                isPublic = meta.hasAvatar,
                                labels = meta.badges,
                                kind = "work_photos",
                                photoCount = details.filesCount
                            )
                        )
                    )
                    // This call comes after setState, because sendAlbumShownEvent reads the album
                    // back from state.
                    sendAlbumShownEvent()
                }
            }
        }
    }

    /**
     * Nothing is tracked and null is returned while the state has no album. Null text fields
     * become "" through orEmpty, and a name that is not a number becomes null.
     */
    fun sendAlbumShownEvent() = requireState().album?.let { album ->
        tracker.track(ClickhouseEvent.PrepGalleryAlbumShownEvent(
            orderId = album.id?.toString().orEmpty(),
            pServiceId = album.name?.toIntOrNull(),
            zId = album.subtitle.orEmpty(),
            gityId = album.owner.orEmpty(),
            prepId = source.profileId(),
            prepOnlineStatus = album.ownerId.orEmpty(),
            prepReviewsCount = album.accessLevel,
            prepHasPhoto = album.isPublic,
            prepBadges = album.labels,
            fromSection = source.sourceName(),
            galleryAlbumId = source.albumId().toInt(),
            galleryAlbumPhotosCount = album.photoCount
        ))
    }

    override fun onPhotoClicked(position: Int) {
        val state = requireState()
        val album = state.album
        if (album != null) {
            // The event is sent only when an album is present.
            tracker.track(ClickhouseEvent.PrepGalleryPhotoFromAlbumClicked(
                orderId = album.id?.toString().orEmpty(),
                pServiceId = album.name?.toIntOrNull(),
                zId = album.subtitle.orEmpty(),
                gityId = album.owner.orEmpty(),
                prepId = source.profileId(),
                prepOnlineStatus = album.ownerId.orEmpty(),
                prepReviewsCount = album.accessLevel,
                prepHasPhoto = album.isPublic,
                prepBadges = album.labels,
                prepGalleryType = album.kind,
                galleryAlbumId = source.albumId().toInt(),
                galleryAlbumPhotosCount = album.photoCount,
                galleryAlbumPhotoPosition = position + 1
            ))
        }
        // The photo viewer opens whether or not an event was tracked. It receives every photo URL
        // plus the tapped position as the starting point.
        router.openPhotoViewer(source.profileId(), position, state.photos.map { it.url })
    }

    override fun onRetry() {
        // This goes straight to loadData and skips the setPage guard, reusing the stored page.
        setState(requireState().copy(error = null))
        loadData()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        // This runs on every start. For a profile source the first start finds no album and sends
        // nothing. After the load, later starts send the event again.
        sendAlbumShownEvent()
    }

    override fun onStateInitialized() {}

    /**
     * Error reports get the album's id and name, both of which are null for a profile source.
     */
    override fun createErrorAction(state: AlbumState): (ErrorData) -> Unit = { error ->
        error.orderId = state.album?.id
        error.title = state.album?.name
    }

    override fun createDefaultState(): AlbumState = when (source) {
        is AlbumNavigation.PreloadedAlbumSource -> {
            // A preloaded source shows its known header at once, with an empty photo list and the
            // preloaded skeleton layout.
            AlbumState(
                content = AlbumState.AlbumContent(
                    title = source.info.title,
                    subtitle = source.info.subtitle,
                    details = source.info.tags.joinToString(" ∙ "),
                    photos = emptyList()
                ),
                loading = LoadingState.Skeleton(R.layout.album_preloaded_skeleton_fragment),
                album = source.album
            )
        }
        is AlbumNavigation.ProfileAlbumSource -> {
            // Content and album keep AlbumState's defaults until loadData fills them.
            AlbumState(loading = LoadingState.Skeleton(R.layout.album_blank_skeleton_fragment))
        }
    }

    companion object
}
