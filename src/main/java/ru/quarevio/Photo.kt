package ru.quarevio

import android.net.Uri

/** A photo the server stored. */
data class Photo(@JvmField val id: Int, @JvmField val url: Uri)
