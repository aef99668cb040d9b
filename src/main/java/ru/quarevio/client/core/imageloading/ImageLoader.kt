package ru.quarevio.client.core.imageloading

import android.widget.ImageView

/** Loads a picture into a view and says whether it came. */
object ImageLoader {
    fun load(view: ImageView, url: String?, onLoadSuccess: () -> Unit, onLoadFail: () -> Unit) =
        view.load(url, onSuccess = onLoadSuccess, onFailure = onLoadFail)
}
