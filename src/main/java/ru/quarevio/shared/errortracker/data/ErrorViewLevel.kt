package ru.quarevio.shared.errortracker.data

import ru.quarevio.shared.clientlogger.ClientLogLevel

/** A full-screen error stops the user, so it logs as an error; the others as warnings. */
fun ErrorView.toClientLogLevel(): ClientLogLevel = when (this) {
    ErrorView.FULL_SCREEN -> ClientLogLevel.ERROR
    ErrorView.BANNER, ErrorView.POPUP, ErrorView.NON_FULL_SCREEN_ERROR -> ClientLogLevel.WARN
}
