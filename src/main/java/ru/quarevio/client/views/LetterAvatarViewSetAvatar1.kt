package ru.quarevio.client.views

import android.view.View

/**
 * Each read returns a new lambda. It hides only the letter, and the image keeps its visibility.
 */
private val LetterAvatarView.hideLetterText: () -> Unit
    get() = { binding.letterText.visibility = View.GONE }
