package ru.quarevio

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/** The shapes an image is loaded in, applied in the listed order. */
sealed class ImageTransformations {
    abstract fun toGlide(): BitmapTransformation

    object CenterInside : ImageTransformations() {
        override fun toGlide(): BitmapTransformation = com.bumptech.glide.load.resource.bitmap.CenterInside()
    }

    object FitCenter : ImageTransformations() {
        override fun toGlide(): BitmapTransformation = com.bumptech.glide.load.resource.bitmap.FitCenter()
    }

    /** Turns the picture by the given degrees, e.g. to stand a photo upright from its EXIF orientation. */
    class RotateTransformation(private val degrees: Int) : ImageTransformations() {
        override fun toGlide(): BitmapTransformation = com.bumptech.glide.load.resource.bitmap.Rotate(degrees)
    }

    object CircleAvatarTransformation : ImageTransformations() {
        override fun toGlide(): BitmapTransformation = CircleCrop()
    }

    class RoundedCorners(private val radiusPx: Int) : ImageTransformations() {
        override fun toGlide(): BitmapTransformation = com.bumptech.glide.load.resource.bitmap.RoundedCorners(radiusPx)
    }
}
