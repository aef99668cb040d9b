package ru.quarevio

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A photo attached to a review. */
@Parcelize
class Photo(val uri: Uri) : Parcelable
