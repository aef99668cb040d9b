/*
 * Collects integer counts and, for each one, runs a BadgeVisibilityUpdater on the presenter's view
 * through ViewActions.runOnView.
 */
package ru.quarevio.client.modules.main.presentation

import kotlinx.coroutines.flow.FlowCollector
import ru.quarevio.ViewActions

internal class BadgeVisibilityCollector<T>(
    private val presenter: MainPresenter,
) : FlowCollector<Int> by FlowCollector({
    with(presenter) { ViewActions.runOnView(view, BadgeVisibilityUpdater(it)) }
})
