package ru.quarevio.client.utils

/**
 * A no-op URL handler that ignores the string it receives.
 */
private val emptyUrlAction: (String) -> Unit = {}
