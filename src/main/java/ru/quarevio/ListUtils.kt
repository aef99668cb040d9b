/*
 * Empties a list in place and refills it with the given items.
 */
package ru.quarevio

object ListUtils {
    fun <T> setItems(list: MutableList<T>, items: List<T>) {
        list.clear()
        list.addAll(items)
    }
}
