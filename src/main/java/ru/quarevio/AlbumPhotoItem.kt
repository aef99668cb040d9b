package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An album photo: its preview for the grid and the full-size [url] for the viewer. */
@Parcelize
data class AlbumPhotoItem(val photoId: Long, val miniUrl: String, val maxUrl: String, val url: String) : Parcelable
