package ru.quarevio

/** Where the gallery screen sends the user: back, to an album, or to the photo viewer. */
interface GalleryRouter {
    fun goBack()
    fun openAlbum(profileId: String, album: AlbumItem, params: AnalyticsAlbum)
    fun openGallery(profileId: String, index: Int, photos: List<String>)
}
