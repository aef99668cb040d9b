package ru.quarevio

/** Sizes a hash map for a known number of entries, so that it never grows. */
object MapFactory {
    fun mapCapacity(expectedSize: Int): Int =
        if (expectedSize < 3) expectedSize + 1 else (expectedSize / 0.75f + 1f).toInt()

    fun capacity(expectedSize: Int): Int = mapCapacity(expectedSize)
}
