package ru.quarevio

/** What the album screen tells its view model. */
interface AlbumScreen : ScreenState {
    fun onBackClicked()

    /** The grid is laid out: photos are loaded with previews of this size. */
    fun setPage(page: Int)

    fun onPhotoClicked(position: Int)
}
