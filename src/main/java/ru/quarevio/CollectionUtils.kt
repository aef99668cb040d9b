package ru.quarevio

object CollectionUtils {
    fun <T> firstOrNull(list: List<T>): T? = list.firstOrNull()

    fun toIdList(ids: List<String>): List<String> = ids.toList()
}
