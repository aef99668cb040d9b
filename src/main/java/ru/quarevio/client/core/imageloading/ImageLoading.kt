package ru.quarevio.client.core.imageloading

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ru.quarevio.ImageTransformations

/**
 * Loads the url into the view in the given shapes, showing the placeholder meanwhile and the error
 * picture (else the placeholder) when it fails; a null url shows the placeholder.
 */
fun ImageView.load(
    url: String?,
    @DrawableRes placeholderResId: Int? = null,
    transformations: List<ImageTransformations> = emptyList(),
    onSuccess: (() -> Unit)? = null,
    onFailure: (() -> Unit)? = null,
    @DrawableRes error: Int? = null
) {
    var request = Glide.with(this).load(url)
    placeholderResId?.let { request = request.placeholder(it) }
    (error ?: placeholderResId)?.let { request = request.error(it) }
    if (transformations.isNotEmpty()) {
        request = request.transform(*transformations.map { it.toGlide() }.toTypedArray())
    }
    if (onSuccess != null || onFailure != null) {
        request = request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onFailure?.invoke()
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                onSuccess?.invoke()
                return false
            }
        })
    }
    request.into(this)
}

/** As load, on a background colour that stays behind the picture. */
fun ImageView.loadImage(
    url: String?,
    @DrawableRes placeholder: Int? = null,
    @ColorRes backgroundRes: Int? = null,
    transformations: List<ImageTransformations> = emptyList()
) {
    backgroundRes?.let(::setBackgroundResource)
    load(url, placeholder, transformations)
}

fun ImageView.loadImage(imageUrl: String?) = load(imageUrl)

/** A small preview: the picture scaled down to the view's size. */
fun ImageView.previewLoad(url: String?) = load(url, transformations = listOf(ImageTransformations.CenterInside))
