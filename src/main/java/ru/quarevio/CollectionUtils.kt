package ru.quarevio

object CollectionUtils {
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()

    fun <T> first(list: List<T>): T? = list.firstOrNull()

    fun <T> toList(items: Collection<T>): List<T> = items.toList()

    fun <T> toListOrEmpty(items: Collection<T>?): List<T> = items.orEmpty().toList()

    fun <T, C : MutableCollection<in T>> toCollection(items: Iterable<T>, target: C): C = items.toCollection(target)

    fun toIdList(ids: List<String>): List<String> = ids.toList()

    /** Replaces the content of [target] with [items]. */
    fun <T> replaceContent(target: MutableList<T>, items: List<T>) {
        val copy = items.toList()
        target.clear()
        target.addAll(copy)
    }
}
