/*
 * Hands each new summary item list to the list adapter through submitList.
 */
package ru.quarevio.client.features.summary.view

import ru.quarevio.SummaryListAdapter

internal class SummaryListSubmitter(
    private val receiver: SummaryListAdapter
) : (List<Any>) -> Unit {

    override fun invoke(items: List<Any>) {
        receiver.submitList(items)
    }
}
