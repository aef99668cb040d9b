package ru.quarevio

object ListUtils {
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()

    fun <T> listOf(vararg items: T): List<T> = items.toList()

    fun <T> setItems(list: MutableList<T>, items: List<T>) {
        list.clear()
        list.addAll(items)
    }
}
