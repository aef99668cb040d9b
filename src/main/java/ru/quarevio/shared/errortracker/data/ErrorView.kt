package ru.quarevio.shared.errortracker.data

/** Where an error is shown; the order is the one the error tracker maps by ordinal. */
enum class ErrorView {
    FULL_SCREEN,
    BANNER,
    POPUP,
    NON_FULL_SCREEN_ERROR
}
