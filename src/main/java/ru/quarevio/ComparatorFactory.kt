package ru.quarevio

object ComparatorFactory {
    fun compare(first: Int, second: Int): Int = first.compareTo(second)
}
