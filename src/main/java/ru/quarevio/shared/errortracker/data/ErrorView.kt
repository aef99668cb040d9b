package ru.quarevio.shared.errortracker.data

/** Where an error is shown. */
enum class ErrorView {
    FULL_SCREEN,
    BANNER,
    POPUP,
    NON_FULL_SCREEN_ERROR
}
