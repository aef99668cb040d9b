package ru.quarevio.client.features.profilegallery.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AlbumAggregate
import ru.quarevio.AlbumCard
import ru.quarevio.AlbumItem
import ru.quarevio.AlbumsRow
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorHandler
import ru.quarevio.ErrorItem
import ru.quarevio.GalleryListMapper
import ru.quarevio.GalleryPhotoRequest
import ru.quarevio.GalleryRepository
import ru.quarevio.GalleryRouter
import ru.quarevio.IndexedPhoto
import ru.quarevio.LoadingItem
import ru.quarevio.LoadingState
import ru.quarevio.ProfileGalleryInjector
import ru.quarevio.ProfileGalleryRenderModel
import ru.quarevio.ProfileGalleryViewOutput
import ru.quarevio.ViewState
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.lists.gallery.items.GalleryItem
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorView

class ProfileGalleryViewModel(
    val router: GalleryRouter,
    private val args: ProfileGalleryInjector,
    override val errorHandler: ErrorHandler,
    private val listMapper: GalleryListMapper,
    private val repository: GalleryRepository,
    private val analytics: AnalyticsTracker,
) : BaseViewModel(), ProfileGalleryViewOutput {

    override val screenName = "ProfileAllPhotos"

    override fun onRetry() {
        // The error is cleared before reloading so the state no longer carries it while the new
        // request runs.
        setState(getState().copy(error = null))
        loadData()
    }

    override fun loadData(offset: Int) {
        // Loads only before the first successful load, with no error and no photos yet, so later
        // calls are ignored once content exists.
        if (getState().state != LoadingState.Loaded && getState().error == null && getState().photos.isEmpty()) {
            setState(getState().copy(offset = offset))
            loadData()
        }
    }

    private fun loadData() {
        launchWork(null) {
            val response = repository.loadGallery(args.albumId, getState().offset)
            val list = ArrayList<GalleryItem>()
            // The card index is the album's position in response.albums, the same position
            // onAlbumClicked looks up in state.albums.
            val albumCards = response.albums.mapIndexed { index, album ->
                AlbumCard(index, album.cover, album.name, album.thumbnailUrl)
            }
            if (albumCards.isNotEmpty()) {
                list.add(AlbumsRow(albumCards))
            }
            // The index is the position in the full photo list, so photos without a preview leave
            // gaps: with previews missing at 1, items get indexes 0, 2, 3.
            response.request.photos.forEachIndexed { index, file ->
                val url = file.previewUrl
                if (url != null) {
                    list.add(IndexedPhoto(index, url))
                }
            }
            setState(
                getState().copy(
                    content = getState().content.copy(items = list),
                    state = LoadingState.Loaded,
                    photos = response.request.photos.mapNotNull { it.maxUrl },
                    albums = response.albums.map { it.toAlbumItem() },
                    hasNextPage = response.request.pageInfo.hasNextPage,
                    totalPhotos = response.request.total,
                )
            )
        }
    }

    /**
     * Starting in a Loading state lets the first loadData(offset) call pass its guard.
     */
    override fun createDefaultState(): ViewState = ProfileGalleryRenderModel(state = LoadingState.Loading(-1))

    @Suppress("EmptyFunctionBlock")
    override fun onStateInitialized() {}

    override fun onBackPressed() {
        router.goBack()
    }

    override fun onLoadMore() {
        onGalleryEndAchieved()
    }

    override fun errorData(state: ViewState): (ErrorData) -> Unit {
        // Throws ClassCastException for any other ViewState type.
        state as ProfileGalleryRenderModel

        return {}
    }

    override fun onAlbumClicked(index: Int) {
        val album = getState().albums.getOrNull(index) ?: return
        router.openAlbum(args.albumId, album, args.params)
    }

    override fun onPhotoClicked(index: Int) {
        val p = args.params
        analytics.track(
            ClickhouseEvent.PrepGalleryPhotoFromProfileClicked(
                profileId = p.userId?.toString(),
                profileType = p.profileType,
                listType = p.listType,
                referrer = p.referrer,
                album = args.albumId,
                requestId = p.requestId,
                requestProfiles = p.totalItems,
                own = p.isOwn,
                requestTags = p.tags,
                section = FromSection.FULL_GALLERY,
                number = index + 1,
                photosCount = getState().totalPhotos,
                sessionId = p.sessionId,
            )
        )
        analytics.track(
            ClickhouseEvent.PrepGalleryShownEvent(
                profileId = p.userId?.toString(),
                profileType = p.profileType,
                listType = p.listType,
                referrer = p.referrer,
                album = args.albumId,
                requestId = p.requestId,
                requestProfiles = p.totalItems,
                own = p.isOwn,
                requestTags = p.tags,
                section = FromSection.FULL_GALLERY,
                sessionId = p.sessionId,
            )
        )
        router.openGallery(args.albumId, index, getState().photos)
    }

    override fun onAlbumsSeen() {
        val p = args.params
        // The flag makes the albums-seen event fire at most once per state.
        if (!getState().albumsSeen) {
            setState(getState().copy(albumsSeen = true))
            analytics.track(
                ClickhouseEvent.PrepGalleryAlbumsSeen(
                    profileId = p.userId?.toString(),
                    profileType = p.profileType,
                    listType = p.listType,
                    referrer = p.referrer,
                    album = args.albumId,
                    requestId = p.requestId,
                    requestProfiles = p.totalItems,
                    own = p.isOwn,
                    requestTags = p.tags,
                    section = FromSection.FULL_GALLERY,
                    albumsCount = p.albumsCount,
                )
            )
        }
    }

    override fun onGalleryEndAchieved() {
        // refreshGallery(loadingMore = true) runs before the request and sets loadingMore, so
        // repeated end-of-list calls skip until the page arrives or fails.
        if (getState().hasNextPage && !getState().loadingMore) {
            refreshGallery(loadingMore = true)
            launchWork(GalleryErrorHandler()) {
                val response = repository.loadPhotos(args.albumId, getState().offset)
                // The default loadingMore = false here clears the flag and drops the LoadingItem.
                refreshGallery(response)
            }
        }
    }

    /**
     * Keyed as CoroutineExceptionHandler so it handles this load's failures. It is inner so it can
     * rebuild the list with an ErrorItem and clear loadingMore.
     */
    private inner class GalleryErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            resolveErrorType(exception, ErrorView.NON_FULL_SCREEN_ERROR)

            refreshGallery(showError = true)
        }
    }

    /**
     * Any previous LoadingItem or ErrorItem is dropped because only AlbumsRow and IndexedPhoto
     * items are carried over.
     */
    private fun refreshGallery(
        request: GalleryPhotoRequest? = null,
        loadingMore: Boolean = false,
        showError: Boolean = false,
    ) {
        val newPhotos = request?.photos
        val list = ArrayList<GalleryItem>()
        // Existing photo items are kept only when no new page of photos arrived
        for (item in getState().content.items) {
            if (item is AlbumsRow || (newPhotos == null && item is IndexedPhoto)) {
                list.add(item)
            }
        }
        newPhotos?.forEachIndexed { index, file ->
            val url = file.previewUrl
            if (url != null) {
                list.add(IndexedPhoto(index, url))
            }
        }
        if (showError) {
            list.add(ErrorItem())
        } else if (loadingMore) {
            list.add(LoadingItem())
        }
        setState(
            getState().copy(
                content = getState().content.copy(items = list),
                photos = request?.photos?.mapNotNull { it.maxUrl } ?: getState().photos,
                hasNextPage = request?.pageInfo?.hasNextPage ?: getState().hasNextPage,
                loadingMore = loadingMore
            )
        )
    }

    companion object {
        private fun ProfileGalleryViewModel.getState(): ProfileGalleryRenderModel = requireState()

        private fun AlbumAggregate.toAlbumItem() = AlbumItem(id, name, status, first2Photos, thumbnailUrl)
    }
}
