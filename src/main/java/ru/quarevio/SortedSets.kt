package ru.quarevio

import java.util.TreeSet

object SortedSets {
    fun <T> treeSetOf(comparator: Comparator<in T>): TreeSet<T> = TreeSet(comparator)

    fun <T> create(comparator: Comparator<in T>): TreeSet<T> = treeSetOf(comparator)
}
