package ru.quarevio.android.wizard.impl.player.presentation

import ru.quarevio.shared.errortracker.data.ErrorView

/** A failure the player shows, and where it shows it. */
class ErrorModel(val throwable: Throwable, val view: ErrorView)

internal fun createErrorModel(throwable: Throwable, view: ErrorView) = ErrorModel(throwable, view)
