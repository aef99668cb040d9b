/*
 * Shared view action that initialises the search line and starts it with its progress and clear
 * controls hidden.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

internal object SearchLineInitializer : (MainView) -> Unit by {
    with(it) {
        initSearchLine()
        showSearchLineProgress(false)
        showSearchLineClear(false)
    }
}
