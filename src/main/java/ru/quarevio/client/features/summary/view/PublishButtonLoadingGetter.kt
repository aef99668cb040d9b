/*
 * Selector that reads the publish button's loading flag from a summary state, unchanged.
 */
package ru.quarevio.client.features.summary.view

import ru.quarevio.SummaryContract

internal class PublishButtonLoadingGetter : (SummaryContract.SummaryState) -> Boolean {

    override fun invoke(state: SummaryContract.SummaryState): Boolean {
        return state.isPublishButtonLoading
    }
}
