package ru.quarevio

object CollectionUtils {
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()
}
