package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An album in the gallery's albums row: its position there, cover, name and size. */
@Parcelize
data class AlbumCard(val index: Int, val cover: String?, val name: String, val photosCount: Int) : Parcelable
