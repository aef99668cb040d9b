/*
 * Compares two summary item lists and always answers true, whatever they contain.
 */
package ru.quarevio.client.features.summary.view

internal class SummaryItemsSameCheck : (List<Any>, List<Any>) -> Boolean {

    override fun invoke(first: List<Any>, second: List<Any>): Boolean {
        return true
    }
}
