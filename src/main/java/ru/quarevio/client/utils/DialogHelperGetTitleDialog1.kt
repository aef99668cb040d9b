package ru.quarevio.client.utils

/**
 * A no-op action: calling it has no effect and returns Unit.
 */
private val emptyTitleDialogAction: () -> Unit = {}
