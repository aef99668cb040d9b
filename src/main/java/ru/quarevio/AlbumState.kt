package ru.quarevio

import kotlinx.parcelize.Parcelize

/** The album screen: its header and photos, the photos' preview size, the loading overlay and the error. */
@Parcelize
data class AlbumState(
    val content: AlbumContent? = null,
    val loading: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
    val photos: List<AlbumPhotoItem> = emptyList(),
    val page: Int = 0,
    val album: AnalyticsAlbum? = null,
) : ViewState<AlbumState.AlbumContent> {

    override val payload: AlbumContent? get() = content
    override val loadingState: LoadingState get() = loading

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)

    @Parcelize
    data class AlbumContent(
        val title: String,
        val subtitle: String,
        val details: String,
        val photos: List<IndexedPhoto>,
    ) : ScreenPayload
}
