package ru.quarevio

/** The info slide the player shows in place of a slide. */
sealed class InfoType {
    class Primary : InfoType()

    class Secondary : InfoType()
}
