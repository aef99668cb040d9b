package ru.quarevio

/** The longest side, in pixels, that a photo is shown at on this screen. */
fun interface DisplaySizeProvider {
    fun getSize(): Int
}
