/*
 * Takes two lists and reports them equal whatever they contain; one shared instance lives in the
 * companion.
 */
package ru.quarevio.client.features.paywalltimeslots.view

private class SameItemsComparator : (List<Any?>, List<Any?>) -> Boolean {

    override fun invoke(p1: List<Any?>, p2: List<Any?>) = true

    companion object {
        val instance = SameItemsComparator()
    }
}
