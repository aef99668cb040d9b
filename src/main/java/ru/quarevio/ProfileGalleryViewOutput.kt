package ru.quarevio

/** What the gallery screen tells its view model. */
interface ProfileGalleryViewOutput : ScreenState {
    /** The grid is laid out: the gallery is loaded with previews of this size. */
    fun loadData(offset: Int)
    fun onBackPressed()
    fun onLoadMore()
    fun onAlbumClicked(index: Int)
    fun onPhotoClicked(index: Int)
    fun onAlbumsSeen()
    fun onGalleryEndAchieved()
}
