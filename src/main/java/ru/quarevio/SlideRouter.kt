package ru.quarevio

/** Where an old-wizard slide shown in its own screen reports to the wizard. */
interface SlideRouter {
    /** The slide's photo was taken off. */
    fun handlePhotoCleared()
}
