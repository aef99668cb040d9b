package ru.quarevio.client.views

import android.view.View

/**
 * The exception is ignored, so any failure just hides the avatar image.
 */
private val LetterAvatarView.hideAvatarImage: (Exception) -> Unit
    get() = { binding.letterAvatarImage.visibility = View.GONE }
