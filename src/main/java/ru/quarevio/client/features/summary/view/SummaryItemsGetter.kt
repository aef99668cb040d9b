/*
 * Selector that returns a summary state's untyped item list as it is.
 */
package ru.quarevio.client.features.summary.view

import ru.quarevio.SummaryContract

internal class SummaryItemsGetter : (SummaryContract.SummaryState) -> List<Any> {

    override fun invoke(state: SummaryContract.SummaryState): List<Any> {
        return state.items
    }
}
