package ru.quarevio

/** How a screen leaves itself through its host. */
interface ActivityNavigation {
    fun back()
}
