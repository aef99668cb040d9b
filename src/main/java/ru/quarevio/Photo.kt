package ru.quarevio

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A photo by its address: a review's or a slide's, or one the server stored (with its [id]). */
@Parcelize
class Photo(@JvmField val uri: Uri, @JvmField val id: Int = 0) : Parcelable
