/*
 * Shows the view's placeholder only when the count is positive, so zero or a negative count hides
 * it.
 */
package ru.quarevio.client.modules.main.presentation

import ru.quarevio.MainView

internal class BadgeVisibilityUpdater(private val count: Int) : (MainView) -> Unit by {
    it.setPlaceholderVisible(count > 0)
}
