package ru.quarevio

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A photo cell of a grid: its position among the photos and its preview. */
@Parcelize
data class IndexedPhoto(val index: Int, val url: String) : Parcelable
