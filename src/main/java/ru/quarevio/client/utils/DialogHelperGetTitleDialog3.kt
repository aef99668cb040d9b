package ru.quarevio.client.utils

/**
 * A no-op callback: calling it has no effect and returns Unit.
 */
private val emptyTitleDialogCallback: () -> Unit = {}
