package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An album of the gallery as the album screen opens it: its id and the header it shows at once. */
@Parcelize
data class AlbumItem(val id: Long, val name: String, val subtitle: String, val tags: List<String>, val photosCount: Int) : Parcelable
