package ru.quarevio

import kotlinx.parcelize.Parcelize

/**
 * The gallery screen's state: its rows, the full-size photos for the viewer, the albums, the
 * paging of the photos (the preview size in [offset]) and the one-shot albums-seen flag.
 */
@Parcelize
data class ProfileGalleryRenderModel(
    val content: ProfileGalleryState.Content = ProfileGalleryState.Content(),
    val state: LoadingState = LoadingState.None,
    override val error: ErrorState? = null,
    val photos: List<String> = emptyList(),
    val albums: List<AlbumItem> = emptyList(),
    val hasNextPage: Boolean = false,
    val totalPhotos: Int = 0,
    val offset: Int = 0,
    val loadingMore: Boolean = false,
    val albumsSeen: Boolean = false,
) : ViewState<ProfileGalleryState.Content> {

    override val payload: ProfileGalleryState.Content get() = content
    override val loadingState: LoadingState get() = state

    override fun withErrorState(errorState: ErrorState?) = copy(error = errorState)
}
