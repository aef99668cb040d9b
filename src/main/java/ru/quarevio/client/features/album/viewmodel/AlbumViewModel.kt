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
import ru.quarevio.ErrorHandler
import ru.quarevio.IndexedPhoto
import ru.quarevio.LoadingState
import ru.quarevio.Router
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

class AlbumViewModel(
    override val store: ErrorHandler,
    private val router: Router,
    private val source: AlbumNavigation,
    private val repository: AlbumRepository,
    private val tracker: AnalyticsTracker
) : BaseViewModel<AlbumState>(), AlbumScreen {

    override val screenName = "Album"

    override fun onBackClicked() {
        router.goBack()
    }

    // Only the first request is honoured: nothing loaded, no error and no photos yet.
    override fun setPage(page: Int) {
        val state = currentState
        if (state.loading != LoadingState.Loaded && state.error == null && state.photos.isEmpty()) {
            updateState(state.copy(page = page))
            loadData()
        }
    }

    fun loadData() {
        // The local copy lets each `when` branch smart-cast `source` to its subtype.
        val source = source
        when (source) {
            is AlbumNavigation.PreloadedAlbumSource -> {
                val albumId = source.albumId()
                launchWork {
                    val photos = repository.fetchPhotos(albumId, currentState.page)
                    val photoItems = photos.map { AlbumPhotoItem(it.photoId, it.miniUrl, it.maxUrl, it.maxUrl) }
                    val indexedPhotos = photoItems.mapIndexed { index, item ->
                        IndexedPhoto(index, item.miniUrl)
                    }
                    updateState(
                        currentState.copy(
                            content = currentState.content?.let {
                                // The header text from the default state is kept and only the
                                // photo list is replaced. If `content` is null, it stays null.
                                AlbumState.AlbumContent(it.title, it.subtitle, it.details, indexedPhotos)
                            },
                            loading = LoadingState.Loaded,
                            photos = photoItems
                        )
                    )
                }
            }
            is AlbumNavigation.ProfileAlbumSource -> {
                val profileId = source.profileId()
                val albumId = source.albumId()
                launchWork {
                    val (album, albumPhotos) = repository.fetchAlbum(profileId, albumId, currentState.page)
                    val (details, meta) = album

                    val photoItems = albumPhotos.map { AlbumPhotoItem(it.photoId, it.miniUrl, it.maxUrl, it.maxUrl) }
                    val indexedPhotos = photoItems.mapIndexed { index, item -> IndexedPhoto(index, item.miniUrl) }

                    updateState(
                        currentState.copy(
                            content = AlbumState.AlbumContent(
                                title = details.title,
                                subtitle = details.subtitle,
                                details = details.tags.joinToString(" ∙ "),
                                photos = indexedPhotos
                            ),
                            loading = LoadingState.Loaded,
                            photos = photoItems,
                            album = AnalyticsAlbum(
                                id = null,
                                name = null,
                                subtitle = null,
                                owner = null,
                                ownerId = meta.ownerId,
                                accessLevel = meta.accessLevel,
                                isPublic = meta.isPublic,
                                labels = meta.labels,
                                kind = "work_photos",
                                photoCount = details.photoCount
                            )
                        )
                    )
                    sendAlbumShownEvent()
                }
            }
        }
    }

    /**
     * Sends nothing and returns null while `album` is null.
     */
    fun sendAlbumShownEvent() = currentState.album?.let { album ->
        tracker += ClickhouseEvent.PrepGalleryAlbumShownEvent(
            albumId = album.id?.toString(),
            albumName = album.name,
            albumSubtitle = album.subtitle,
            albumOwner = album.owner,
            proId = source.profileId(),
            proOwner = album.ownerId,
            accessLvl = album.accessLevel,
            isPublic = album.isPublic,
            albumLabels = album.labels,
            albumSource = source.sourceName(),
            albumSourceId = source.albumId().toInt(),
            albumPhotos = album.photoCount
        )
    }

    override fun onPhotoClicked(position: Int) {
        val state = currentState
        val album = state.album
        if (album != null) {
            tracker += ClickhouseEvent.PrepGalleryPhotoFromAlbumClicked(
                albumId = album.id?.toString(),
                albumName = album.name,
                albumSubtitle = album.subtitle,
                albumOwner = album.owner,
                proId = source.profileId(),
                proOwner = album.ownerId,
                accessLvl = album.accessLevel,
                isPublic = album.isPublic,
                albumLabels = album.labels,
                source = album.kind,
                sourceId = source.albumId().toInt(),
                albumPhotos = album.photoCount,
                index = position + 1
            )
        }
        // The viewer opens whether or not `album` is set. The URL list follows `photos` order, so
        // `position` indexes into it.
        router.openPhotoViewer(source.profileId(), position, state.photos.map { it.url })
    }

    override fun onRetry() {
        // The error is cleared first, so the state no longer shows it while the reload runs.
        // `page` keeps its last value.
        updateState(currentState.copy(error = null))
        loadData()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        sendAlbumShownEvent()
    }

    override fun onStateInitialized() {}

    override fun mapErrorData(state: AlbumState): (ErrorData) -> Unit = { error ->
        error.id = state.album?.id
        error.title = state.album?.name
    }

    /**
     * A preloaded source shows its known title, subtitle and tags at once under a matching
     * skeleton. A profile source starts blank until `fetchAlbum` returns.
     */
    override fun createDefaultState(): AlbumState = when (source) {
        is AlbumNavigation.PreloadedAlbumSource -> {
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
            AlbumState(loading = LoadingState.Skeleton(R.layout.album_blank_skeleton_fragment))
        }
    }

    companion object
}
