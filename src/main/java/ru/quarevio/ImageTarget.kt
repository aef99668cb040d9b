package ru.quarevio

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip

/** Puts a loaded image into a tag chip as its icon; a cleared load takes the icon off. */
class ImageTarget(private val chip: Chip) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        chip.chipIcon = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        chip.chipIcon = placeholder
    }
}
