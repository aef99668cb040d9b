package ru.quarevio

object CollectionUtils {
    /** Replaces the content of [target] with [items]. */
    fun <T> replaceContent(target: MutableList<T>, items: List<T>) {
        val copy = items.toList()
        target.clear()
        target.addAll(copy)
    }
}
