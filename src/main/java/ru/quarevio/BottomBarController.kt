package ru.quarevio

/** Shows or hides the host's toolbar for the screen inside it. */
interface BottomBarController {
    fun setToolbarVisible(show: Boolean)
}
