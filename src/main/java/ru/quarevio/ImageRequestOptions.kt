package ru.quarevio

import com.bumptech.glide.request.RequestOptions

/** The options a tag chip's icon is loaded with. */
object ImageRequestOptions {
    /** The icon is fitted inside the chip's icon area. */
    @JvmField
    val DEFAULT_OPTIONS: RequestOptions = RequestOptions.fitCenterTransform()
}
