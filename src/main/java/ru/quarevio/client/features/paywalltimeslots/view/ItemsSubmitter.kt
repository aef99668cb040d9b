/*
 * Passes each list it receives straight to the fragment adapter's submitList.
 */
package ru.quarevio.client.features.paywalltimeslots.view

internal class ItemsSubmitter(
        private val fragment: PaywallTimeSlotsFragment
) : (List<Any>) -> Unit {

    override fun invoke(p1: List<Any>) {
        fragment.adapter.submitList(p1)
    }
}
