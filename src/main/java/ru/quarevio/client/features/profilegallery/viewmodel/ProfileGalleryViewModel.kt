/*
 * Drives a profile photo gallery screen: it fetches albums and a page of photos from the
 * repository, turns them into list items, and keeps the matching full-size URLs and paging flags
 * in a single render model. The first load goes through loadData, which builds the whole list.
 * Further pages go through onGalleryEndAchieved and refreshGallery, which rebuild only the photo
 * part. Click and visibility callbacks read that same state to send analytics events and ask the
 * router to open albums or the photo viewer.
 */
package ru.quarevio.client.features.profilegallery.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import ru.quarevio.AlbumDetails
import ru.quarevio.AlbumCard
import ru.quarevio.AlbumItem
import ru.quarevio.AlbumsRow
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.ErrorItem
import ru.quarevio.AlbumRequest
import ru.quarevio.AlbumsRepository
import ru.quarevio.GalleryRouter
import ru.quarevio.IndexedPhoto
import ru.quarevio.LoadingItem
import ru.quarevio.LoadingState
import ru.quarevio.ProfileGalleryInput
import ru.quarevio.ProfileGalleryRenderModel
import ru.quarevio.ProfileGalleryState
import ru.quarevio.ProfileGalleryViewOutput
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.lists.gallery.items.GalleryItem
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.clickhouse.data.FromSection
import ru.quarevio.shared.errortracker.data.ErrorView

class ProfileGalleryViewModel(
    val router: GalleryRouter,
    private val args: ProfileGalleryInput,
    override val errorTracker: ErrorTracker,
    private val repository: AlbumsRepository,
    private val analytics: AnalyticsTracker,
) : BaseViewModel<ProfileGalleryState.Content, ProfileGalleryRenderModel>(), ProfileGalleryViewOutput {

    override val errorScreenName = "ProfileAllPhotos"

    /**
     * Clears the stored error first, so the reloaded screen no longer carries the previous
     * failure.
     */
    override fun onRetry() {
        setState(getState().copy(error = null))
        loadData()
    }

    override fun loadData(offset: Int) {
        // The reload happens only when the state is not None, no error is stored, and no photos
        // are held. The default Loading state lets the first call through; after a successful load
        // sets None, later calls do nothing.
        if (getState().state != LoadingState.None && getState().error == null && getState().photos.isEmpty()) {
            setState(getState().copy(offset = offset))
            loadData()
        }
    }

    private fun loadData() {
        // Passes no handler of its own, unlike the paging request, which uses GalleryErrorHandler.
        launchWork(null) {
            val response = repository.getGallery(args.albumId, getState().offset)
            val list = ArrayList<GalleryItem>()
            // Card indices are positions in response.albums, the same order the albums list is
            // built from, so onAlbumClicked can map a card index back to its album.
            val albumCards = response.albums.mapIndexed { index, album ->
                AlbumCard(index, album.previewUrl, album.name, album.filesCount)
            }
            if (albumCards.isNotEmpty()) {
                list.add(AlbumsRow(albumCards))
            }
            // The index is the position in the full files list, so a file without lowUrl leaves a
            // gap; for example, a null lowUrl at position 1 yields indices 0 and 2.
            response.request.files.forEachIndexed { index, file ->
                val url = file.lowUrl
                if (url != null) {
                    list.add(IndexedPhoto(index, url))
                }
            }
            setState(
                getState().copy(
                    content = getState().content.copy(items = list),
                    state = LoadingState.None,
                    photos = response.request.files.mapNotNull { it.maxUrl },
                    albums = response.albums.map { it.toAlbumItem() },
                    hasNextPage = response.request.pageInfo.hasNextPage,
                    totalPhotos = response.request.totalCount,
                )
            )
        }
    }

    /**
     * Starting in Loading is what lets the first loadData(offset) call pass its guard.
     */
    override fun createDefaultState() = ProfileGalleryRenderModel(state = LoadingState.Loading)

    @Suppress("EmptyFunctionBlock")
    override fun onStateInitialized() {}

    override fun onBackPressed() {
        router.goBack()
    }

    override fun onLoadMore() {
        onGalleryEndAchieved()
    }

    /**
     * Errors on this screen trigger no action.
     */
    override fun createErrorAction(state: ProfileGalleryRenderModel): (ErrorData) -> Unit = {}

    override fun onAlbumClicked(index: Int) {
        // An index outside the albums list is ignored.
        val album = getState().albums.getOrNull(index) ?: return
        router.openAlbum(args.albumId, album, args.params)
    }

    override fun onPhotoClicked(index: Int) {
        val p = args.params
        // Sends two events for each click. The first uses a 1-based position, so index 0 is
        // reported as 1, along with the total photo count. A name that is not numeric becomes a
        // null id.
        analytics.track(
            ClickhouseEvent.PrepGalleryPhotoFromProfileClicked(
                orderId = p.id?.toString(),
                pServiceId = p.name?.toIntOrNull(),
                zId = p.subtitle,
                gityId = p.owner,
                prepId = args.albumId,
                prepOnlineStatus = p.ownerId,
                prepReviewsCount = p.accessLevel,
                prepHasPhoto = p.isPublic,
                prepBadges = p.labels,
                prepGalleryType = p.kind,
                fromSection = FromSection.FULL_GALLERY,
                galleryPhotoPosition = index + 1,
                galleryPhotosCount = getState().totalPhotos,
            )
        )
        // Same parameters as the click event, but nullable strings are sent as empty strings.
        analytics.track(
            ClickhouseEvent.PrepGalleryShownEvent(
                p.id?.toString().orEmpty(),
                p.name?.toIntOrNull(),
                p.subtitle.orEmpty(),
                p.owner.orEmpty(),
                args.albumId,
                p.ownerId.orEmpty(),
                p.accessLevel,
                p.isPublic,
                p.labels,
                p.kind,
                FromSection.FULL_GALLERY,
            )
        )
        // Opens the viewer at the clicked index with the full-size URLs.
        router.openGallery(args.albumId, index, getState().photos)
    }

    override fun onAlbumsSeen() {
        val p = args.params
        // The flag is set before tracking, so repeated visibility callbacks send the event only
        // once.
        if (!getState().albumsSeen) {
            setState(getState().copy(albumsSeen = true))
            analytics.track(
                ClickhouseEvent.PrepGalleryAlbumsSeen(
                    orderId = p.id?.toString().orEmpty(),
                    pServiceId = p.name?.toIntOrNull(),
                    zId = p.subtitle.orEmpty(),
                    gityId = p.owner.orEmpty(),
                    prepId = args.albumId,
                    prepOnlineStatus = p.ownerId.orEmpty(),
                    prepReviewsCount = p.accessLevel,
                    prepHasPhoto = p.isPublic,
                    prepBadges = p.labels,
                    fromSection = FromSection.FULL_GALLERY,
                    galleryAlbumsCount = getState().albums.size,
                )
            )
        }
    }

    override fun onGalleryEndAchieved() {
        // This guard prevents overlapping page requests. The loading flag and LoadingItem are set
        // synchronously, before the coroutine starts.
        if (getState().hasNextPage && !getState().loadingMore) {
            refreshGallery(loadingMore = true)
            launchWork(GalleryErrorHandler()) {
                // The offset is read from state, and only loadData(offset) writes it.
                val response = repository.getImageFiles(args.albumId, getState().offset)
                // Uses the default flags, so the loading flag is cleared and the LoadingItem is
                // dropped.
                refreshGallery(response)
            }
        }
    }

    /**
     * Installed as the coroutine's exception handler, keyed by CoroutineExceptionHandler, so
     * failures of a page request land here.
     */
    private inner class GalleryErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The failure is reported as a non-full-screen error.
            resolveErrorType(exception, ErrorView.NON_FULL_SCREEN_ERROR)

            // hasNextPage is left unchanged and loadingMore is reset, so a later onLoadMore can
            // try the same page again.
            refreshGallery(showError = true)
        }
    }

    /**
     * Rebuilds the list from current items. Example: starting from [AlbumsRow, P0, P1, Loading], a
     * request with three files gives [AlbumsRow, P0, P1, P2], while no request with showError
     * gives [AlbumsRow, P0, P1, Error]. Any old Loading or Error item is always dropped.
     */
    private fun refreshGallery(
        request: AlbumRequest? = null,
        loadingMore: Boolean = false,
        showError: Boolean = false,
    ) {
        val newPhotos = request?.files
        val list = ArrayList<GalleryItem>()
        // Existing photo items are kept only when no new page of photos arrived
        for (item in getState().content.items) {
            if (item is AlbumsRow || (newPhotos == null && item is IndexedPhoto)) {
                list.add(item)
            }
        }
        newPhotos?.forEachIndexed { index, file ->
            val url = file.lowUrl
            if (url != null) {
                list.add(IndexedPhoto(index, url))
            }
        }
        // When both flags are set, the error item takes precedence over the loading item.
        if (showError) {
            list.add(ErrorItem())
        } else if (loadingMore) {
            list.add(LoadingItem())
        }
        // Without a request, the existing photos and hasNextPage are kept.
        setState(
            getState().copy(
                content = getState().content.copy(items = list),
                photos = request?.files?.mapNotNull { it.maxUrl } ?: getState().photos,
                hasNextPage = request?.pageInfo?.hasNextPage ?: getState().hasNextPage,
                loadingMore = loadingMore
            )
        )
    }

    companion object {
        private fun ProfileGalleryViewModel.getState(): ProfileGalleryRenderModel = requireState()

        /**
         * Converts repository album details into the item passed to the router when an album is
         * opened.
         */
        private fun AlbumDetails.toAlbumItem() = AlbumItem(id, name, description, services, filesCount)
    }
}
