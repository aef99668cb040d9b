package ru.quarevio

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.quarevio.android.wizardold.objects.LoadingState

/** A photo by its address: a review's or a slide's, or one the server stored (with its [id]). */
@Parcelize
data class Photo(@JvmField val uri: Uri, @JvmField val id: Int = 0) : Parcelable {
    /** Where its upload stands; a photo just chosen is still to be sent. */
    @IgnoredOnParcel
    var state: LoadingState = LoadingState.PREPARE
}
