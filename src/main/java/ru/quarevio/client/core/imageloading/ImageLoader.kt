package ru.quarevio.client.core.imageloading

import android.widget.ImageView
import androidx.fragment.app.Fragment
import ru.quarevio.ImageTransformations

/** Loads a picture into a view and says whether it came. */
object ImageLoader {
    fun load(view: ImageView, url: String?, onLoadSuccess: () -> Unit, onLoadFail: () -> Unit) =
        view.load(url, onSuccess = onLoadSuccess, onFailure = onLoadFail)

    /** Loads the phone's picture, or the full one where there is none, into a fragment's view. */
    fun loadImage(fragment: Fragment, view: ImageView, mobileUrl: String?, url: String?, transformations: List<ImageTransformations>) {
        if (fragment.isAdded) view.load(mobileUrl ?: url, transformations = transformations)
    }
}
