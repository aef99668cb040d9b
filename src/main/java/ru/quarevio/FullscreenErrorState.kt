package ru.quarevio

/** The full-screen error's view model holds what its fragment shows. */
typealias FullscreenErrorState = FullscreenErrorArgs
